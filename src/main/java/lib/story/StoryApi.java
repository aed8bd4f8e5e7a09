package lib.story;

import android.app.Activity;

/**
 * The hook of the story module: the module registers its listener here, and the SDK's screens
 * pass it nickname changes and story requests. Nothing is registered when the app has no story
 * module.
 */
public class StoryApi {
    public static StoryListener storyListener = null;

    public interface StoryListener {
        void doChangeStoryNickName(String userKey, String nickName);

        void startStoryDetailActivity(Activity activity, int storyId, int enterAction);

        void registerGCM();
    }
}
