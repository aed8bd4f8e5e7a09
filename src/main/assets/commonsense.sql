-- 상식 (commonsense) contents database: tb_contents, one row a general-knowledge item, with its
-- category, title and subtitle, the capital (for a country), the hanja with sound and meaning
-- (for a hanja term), its origin, its explanation and the date it was added. video_id and
-- channel_name name a YouTube video shown with the item (none here); report_user is the user
-- who sent the item in.
CREATE TABLE tb_contents (id INTEGER PRIMARY KEY, category_id INTEGER, category TEXT, title TEXT, sub_title TEXT, capital TEXT, sound_means TEXT, origin TEXT, explain TEXT, date TEXT, video_id TEXT, channel_name TEXT, report_user TEXT);
INSERT INTO tb_contents VALUES (1, 1, '역사', '훈민정음', '백성을 가르치는 바른 소리', NULL, NULL, NULL, '조선 세종이 1443년에 만들고 1446년에 반포한 우리 글자이다. 반포를 기념하는 한글날은 10월 9일이다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (2, 1, '역사', '임진왜란', '1592년 ~ 1598년', NULL, NULL, NULL, '1592년(선조 25년) 일본이 조선을 침략하여 7년 동안 이어진 전쟁이다. 이순신의 수군이 한산도 대첩 등에서 크게 이겼다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (3, 1, '역사', '3·1 운동', '1919년 3월 1일', NULL, NULL, NULL, '일제 강점기인 1919년 3월 1일 민족 대표 33인의 독립선언서 발표와 함께 전국으로 퍼진 독립 만세 운동이다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (4, 1, '역사', '고조선', '우리 역사 최초의 국가', NULL, NULL, '삼국유사', '삼국유사에 따르면 단군왕검이 기원전 2333년에 세운 나라이다. 건국을 기념하는 개천절은 10월 3일이다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (5, 1, '역사', '팔만대장경', '고려 시대의 대장경판', NULL, NULL, NULL, '고려 고종 때 몽골의 침입을 불교의 힘으로 물리치려는 뜻으로 새긴 경판으로, 합천 해인사에 보관되어 있다. 2007년 유네스코 세계기록유산에 올랐다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (6, 1, '역사', '광복절', '8월 15일', NULL, NULL, NULL, '1945년 8월 15일 일제로부터 해방된 것과 1948년 8월 15일 대한민국 정부 수립을 기념하는 국경일이다.', '2024-01-15', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (7, 2, '과학', '광합성', '식물이 양분을 만드는 과정', NULL, NULL, NULL, '식물이 빛 에너지를 이용하여 이산화탄소와 물로 포도당을 만들고 산소를 내보내는 과정으로, 주로 잎의 엽록체에서 일어난다.', '2024-02-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (8, 2, '과학', '빛의 속도', '초속 약 30만 km', NULL, NULL, NULL, '진공에서 빛은 1초에 299,792,458m를 간다. 태양 빛이 지구에 닿는 데는 약 8분 20초가 걸린다.', '2024-02-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (9, 2, '과학', '물의 끓는점', '1기압에서 100℃', NULL, NULL, NULL, '물은 1기압에서 100℃에 끓고 0℃에 언다. 기압이 낮은 높은 산에서는 100℃보다 낮은 온도에서 끓는다.', '2024-02-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (10, 2, '과학', '목성', '태양계에서 가장 큰 행성', NULL, NULL, NULL, '목성은 태양에서 다섯 번째 행성으로, 지름이 지구의 약 11배이다. 수소와 헬륨으로 이루어진 가스 행성이며 대적점이라는 거대한 폭풍이 있다.', '2024-02-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (11, 2, '과학', 'DNA 이중나선', '1953년 왓슨과 크릭', NULL, NULL, NULL, 'DNA는 두 가닥이 나선 모양으로 꼬인 구조이며, 1953년 제임스 왓슨과 프랜시스 크릭이 이 구조를 밝혔다.', '2024-02-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (12, 3, '세계 지리', '프랑스', '서유럽의 나라', '파리', NULL, NULL, '프랑스의 수도는 파리이다. 파리에는 에펠탑과 루브르 박물관이 있다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (13, 3, '세계 지리', '오스트레일리아', '오세아니아의 나라', '캔버라', NULL, NULL, '오스트레일리아(호주)의 수도는 시드니가 아니라 캔버라이다. 시드니와 멜버른 사이에서 수도를 정하려고 새로 계획하여 만든 도시이다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (14, 3, '세계 지리', '캐나다', '북아메리카의 나라', '오타와', NULL, NULL, '캐나다의 수도는 오타와이다. 가장 큰 도시인 토론토와 혼동하기 쉽다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (15, 3, '세계 지리', '브라질', '남아메리카의 나라', '브라질리아', NULL, NULL, '브라질의 수도는 브라질리아이다. 1960년 리우데자네이루에서 수도를 옮겼다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (16, 3, '세계 지리', '튀르키예', '아시아와 유럽에 걸친 나라', '앙카라', NULL, NULL, '튀르키예의 수도는 앙카라이다. 가장 큰 도시인 이스탄불은 보스포루스 해협을 사이에 두고 아시아와 유럽에 걸쳐 있다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (17, 3, '세계 지리', '한라산', '남한에서 가장 높은 산', NULL, NULL, NULL, '제주도에 있는 화산으로 높이는 1,947m이다. 정상에는 백록담이라는 화구호가 있다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (18, 3, '세계 지리', '낙동강', '남한에서 가장 긴 강', NULL, NULL, NULL, '강원도 태백에서 시작하여 경상도를 지나 부산에서 남해로 흘러드는 강으로, 길이는 약 510km이다.', '2024-03-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (19, 4, '한자성어', '온고지신', '溫故知新', NULL, '따뜻할 온, 옛 고, 알 지, 새 신', '논어 위정편', '옛것을 익히고 그것을 미루어서 새것을 안다는 뜻이다.', '2024-04-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (20, 4, '한자성어', '유비무환', '有備無患', NULL, '있을 유, 갖출 비, 없을 무, 근심 환', '서경 열명편', '미리 준비가 되어 있으면 걱정할 것이 없다는 뜻이다.', '2024-04-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (21, 4, '한자성어', '과유불급', '過猶不及', NULL, '지날 과, 오히려 유, 아닐 불, 미칠 급', '논어 선진편', '정도를 지나침은 미치지 못함과 같다는 뜻이다.', '2024-04-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (22, 5, '문화', '동지', '밤이 가장 긴 날', NULL, NULL, NULL, '24절기의 하나로 12월 22일 무렵이며, 일 년 중 밤이 가장 길다. 팥죽을 쑤어 먹는 풍습이 있다.', '2024-05-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (23, 5, '문화', '종묘', '조선 왕실의 사당', NULL, NULL, NULL, '조선의 왕과 왕비의 신주를 모신 사당으로, 1995년 석굴암·불국사, 해인사 장경판전과 함께 유네스코 세계문화유산에 올랐다.', '2024-05-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (24, 5, '문화', '서울 올림픽', '제24회 하계 올림픽', NULL, NULL, NULL, '1988년 9월 17일부터 10월 2일까지 서울에서 열린 하계 올림픽으로, 대한민국은 종합 4위를 했다.', '2024-05-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (25, 6, '경제', '국내총생산(GDP)', NULL, NULL, NULL, NULL, '일정 기간 동안 한 나라 안에서 생산된 최종 재화와 서비스의 시장 가치를 모두 더한 것으로, 나라의 경제 규모를 나타낸다.', '2024-06-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (26, 6, '경제', '인플레이션', NULL, NULL, NULL, NULL, '물가가 계속 오르고 화폐의 가치가 떨어지는 현상이다. 반대로 물가가 계속 내리는 현상은 디플레이션이다.', '2024-06-01', NULL, NULL, NULL);
INSERT INTO tb_contents VALUES (27, 6, '경제', '한국은행', NULL, NULL, NULL, NULL, '1950년 6월 12일에 세워진 대한민국의 중앙은행으로, 화폐를 발행하고 기준금리를 정한다.', '2024-06-01', NULL, NULL, NULL);
