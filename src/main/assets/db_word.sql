-- English word store (db_word): tb_word holds words (word_type 0) and picture words (word_type 2),
-- tb_conversation holds sentences (word_type 1). memorized: 0 don't know, 1 memorized, 3 not
-- studied yet, 4 know. study_time: when the word was last answered (ms), 0 never.
CREATE TABLE tb_category (category_id INTEGER PRIMARY KEY, name TEXT);
INSERT INTO tb_category VALUES (1, '기초 단어');
INSERT INTO tb_category VALUES (2, '일상 회화');
INSERT INTO tb_category VALUES (3, '그림 단어');
CREATE TABLE tb_word (id INTEGER PRIMARY KEY, word TEXT, phonetics TEXT, raw_mean TEXT, mean_one TEXT, example_org TEXT, example_trans TEXT, word_type INTEGER DEFAULT 0, category_id INTEGER, memorized INTEGER DEFAULT 3, study_time INTEGER DEFAULT 0);
INSERT INTO tb_word VALUES (1, 'abandon', 'əˈbændən', '버리다, 포기하다', '버리다', 'They had to <b>abandon</b> the car in the snow.', '그들은 눈 속에 차를 버려야 했다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (2, 'brave', 'breɪv', '용감한', '용감한', 'It was <b>brave</b> of her to speak up.', '그녀가 목소리를 낸 것은 용감했다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (3, 'curious', 'ˈkjʊriəs', '호기심이 많은, 궁금한', '호기심이 많은', 'Children are <b>curious</b> about everything.', '아이들은 모든 것에 호기심이 많다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (4, 'decide', 'dɪˈsaɪd', '결정하다', '결정하다', '', '', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (5, 'eager', 'ˈiːɡər', '열망하는, 간절히 바라는', '열망하는', 'She was <b>eager</b> to start her new job.', '그녀는 새 일을 시작하기를 간절히 바랐다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (6, 'forgive', 'fərˈɡɪv', '용서하다', '용서하다', 'Please <b>forgive</b> me for being late.', '늦어서 죄송합니다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (7, 'gather', 'ˈɡæðər', '모으다, 모이다', '모으다', 'A crowd <b>gathered</b> in the square.', '광장에 군중이 모였다.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (8, 'honest', 'ˈɑːnɪst', '정직한', '정직한', 'Thank you for your <b>honest</b> answer.', '정직하게 대답해 줘서 고마워.', 0, 1, 3, 0);
INSERT INTO tb_word VALUES (9, 'apple', 'ˈæpl', '사과', '사과', '', '', 2, 3, 3, 0);
INSERT INTO tb_word VALUES (10, 'bicycle', 'ˈbaɪsɪkl', '자전거', '자전거', '', '', 2, 3, 3, 0);
INSERT INTO tb_word VALUES (11, 'umbrella', 'ʌmˈbrelə', '우산', '우산', '', '', 2, 3, 3, 0);
CREATE TABLE tb_conversation (id INTEGER PRIMARY KEY, word TEXT, phonetics TEXT, raw_mean TEXT, mean_one TEXT, example_org TEXT, example_trans TEXT, word_type INTEGER DEFAULT 1, category_id INTEGER, memorized INTEGER DEFAULT 3, study_time INTEGER DEFAULT 0);
INSERT INTO tb_conversation VALUES (1, 'How have you been?', '', '어떻게 지냈어요?', '어떻게 지냈어요?', '', '', 1, 2, 3, 0);
INSERT INTO tb_conversation VALUES (2, 'Could you say that again?', '', '다시 한번 말씀해 주시겠어요?', '다시 한번 말씀해 주시겠어요?', '', '', 1, 2, 3, 0);
INSERT INTO tb_conversation VALUES (3, 'It''s on me today.', '', '오늘은 제가 낼게요.', '오늘은 제가 낼게요.', '', '', 1, 2, 3, 0);
INSERT INTO tb_conversation VALUES (4, 'I''m looking forward to it.', '', '그거 기대하고 있어요.', '그거 기대하고 있어요.', '', '', 1, 2, 3, 0);
