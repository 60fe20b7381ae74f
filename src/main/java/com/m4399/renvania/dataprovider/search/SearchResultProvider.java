/*
 * Parses one search reply into five result groups: videos, users, games, live rooms and guilds.
 * Each group has a count and a "more" flag. parseResult clears the lists first but not the counts
 * or flags, so a group the reply leaves out keeps its previous count and flag. hasData is true
 * when any list has entries.
 */
package com.m4399.renvania.dataprovider.search;

import com.google.gson.Gson;
import com.m4399.renvania.dataprovider.ApiType;
import com.m4399.renvania.dataprovider.NetworkDataProvider;
import com.m4399.renvania.entity.Game;
import com.m4399.renvania.entity.Guild;
import com.m4399.renvania.entity.User;
import com.m4399.renvania.entity.Video;
import com.renvania.media.im.entity.LiveInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索数据提供者
 *
 */
public class SearchResultProvider extends NetworkDataProvider {
    private List<Video> videos = new ArrayList<>();

    private List<Game> games = new ArrayList<>();

    private List<User> users = new ArrayList<>();

    private List<LiveInfo> liveInfos = new ArrayList<>();

    private List<Guild> guilds = new ArrayList<>();

    /**
     * Totals reported by the server per group, which can exceed the number of entries in the list.
     */
    private int videoCount, gameCount, userCount, tvCount, groupCount;//各类数目

    /**
     * Whether the server has more entries of each group than it returned.
     */
    private boolean videoMore, gameMore, userMore, tvMore, groupMore;//是否更多

    public boolean hasVideoMore() {
        return videoMore;
    }

    @Override
    protected void parseResult(JSONObject jsonObject) throws JSONException {
        // Only the lists are emptied here. Counts and flags change only for the groups present in
        // this reply.
        clearResults();
        JSONObject dataObject;
        // 视频
        if (jsonObject.has("video")) {
            dataObject = jsonObject.optJSONObject("video");
            // The flag and list are read only when count is above zero, so a zero count leaves
            // videoMore at its previous value.
            videoCount = dataObject.optInt("count");
            if (videoCount > 0) {
                videoMore = dataObject.optBoolean("more");
                JSONArray videoListArray = dataObject.optJSONArray("videos");
                JSONObject objectTemp;
                for (int i = 0; i < videoListArray.length(); i++) {
                    objectTemp = videoListArray.optJSONObject(i);
                    Video video = new Video();
                    User user = new User();
                    // author and game_name are required through getString. A missing one throws
                    // and ends the whole parse.
                    user.setUserNick(objectTemp.getString("author"));
                    video.setUserAuthor(user);
                    Game game = new Game();
                    game.setGameName(objectTemp.getString("game_name"));
                    video.setGame(game);
                    video.setId(objectTemp.optInt("video_id"));
                    video.setVideoName(objectTemp.optString("video_name"));
                    // play_num arrives as text and is parsed to an int. Example: "356" becomes
                    // 356.
                    video.setPlayTimes(Integer.parseInt(objectTemp.getString("play_num")));
                    video.setPictureURL(objectTemp.optString("video_logo"));
                    video.setVideoPath(objectTemp.optString("video_url"));
                    videos.add(video);
                }
            }
        }
        //用户
        if (jsonObject.has("user")) {
            dataObject = jsonObject.optJSONObject("user");
            userCount = dataObject.optInt("count");
            // Unlike video, game and tv, the flag is read before the count check, so a zero count
            // still sets it.
            userMore = dataObject.optBoolean("more");
            if (userCount > 0) {
                // Inside the "user" group the list is also named "user".
                JSONArray userListArray = dataObject.optJSONArray("user");
                JSONObject object;
                for (int i = 0; i < userListArray.length(); i++) {
                    object = userListArray.optJSONObject(i);
                    User temp = new User();
                    temp.setId(object.optString("uid"));
                    temp.setUserNick(object.optString("author"));
                    temp.setUserPhoto(object.optString("authorImg"));
                    temp.setCertificationType(object.optInt("auth_v_type"));
                    // A user counts as an anchor when tv_priv is 1. Only anchors get room_id and
                    // room_status.
                    temp.setAnchor(object.optInt("tv_priv") == 1);
                    temp.setHeadgear(object.optString("headgear"));
                    temp.setHeadgearZip(object.optString("headgear_zip"));
                    temp.setAnchorPreview(object.optInt("preview") == 1);
                    if (temp.isAnchor()) {
                        temp.setRoomId(object.optInt("room_id"));
                        temp.setLiving(object.optInt("room_status"));
                    }
                    users.add(temp);
                }
            }
        }
        //游戏
        if (jsonObject.has("game")) {
            dataObject = jsonObject.optJSONObject("game");
            gameCount = dataObject.optInt("count");
            if (gameCount > 0) {
                gameMore = dataObject.optBoolean("more");
                JSONArray gameList = dataObject.optJSONArray("games");
                JSONObject object;
                for (int i = 0; i < gameList.length(); i++) {
                    object = gameList.optJSONObject(i);
                    Game temp = new Game();
                    temp.setId(object.optInt("game_id"));
                    temp.setGameName(object.optString("game_name"));
                    temp.setIconURL(object.optString("game_logo"));
                    temp.setGameType(object.optInt("game_type"));
                    games.add(temp);
                }
            }
        }
        //直播
        if (jsonObject.has("tv")) {
            dataObject = jsonObject.optJSONObject("tv");
            tvCount = dataObject.optInt("count");
            if (tvCount > 0) {
                tvMore = dataObject.optBoolean("more");
                // The tv group is mapped with Gson. An exception stops the loop and keeps the
                // rooms added so far, and a null result is skipped.
                JSONArray tvListArray = dataObject.optJSONArray("data");
                Gson gson = new Gson();
                try {
                    for (int i = 0; i < tvListArray.length(); i++) {
                        LiveInfo temp = gson.fromJson(tvListArray.getJSONObject(i).toString(), LiveInfo.class);
                        if (temp != null) {
                            liveInfos.add(temp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //公会
        if (jsonObject.has("group")) {
            dataObject = jsonObject.optJSONObject("group");
            groupCount = dataObject.optInt("count");
            // As with users, groupMore is set even when the count is zero.
            groupMore = dataObject.optBoolean("more");
            if (groupCount > 0) {
                JSONArray groupList = dataObject.optJSONArray("groups");
                for (int i = 0; i < groupList.length(); i++) {
                    JSONObject object = groupList.optJSONObject(i);
                    Guild guild = new Guild();
                    guild.setId(object.optString("id"));
                    guild.setName(object.optString("name"));
                    guild.setDesc(object.optString("desc"));
                    guild.setLogo(object.optString("logo"));
                    guilds.add(guild);
                }
            }
        }

    }

    @Override
    protected ApiType getApiType() {
        return ApiType.Dynamic;
    }

    @Override
    public boolean hasData() {
        // True if any of the five lists has at least one entry.
        return !(videos.isEmpty() && users.isEmpty() && games.isEmpty() && liveInfos.isEmpty() && guilds.isEmpty());
    }

    public void clearResults() {
        if (videos != null && !videos.isEmpty()) {
            videos.clear();
        }
        if (users != null && !users.isEmpty()) {
            users.clear();
        }
        if (games != null && !games.isEmpty()) {
            games.clear();
        }
        if (liveInfos != null && !liveInfos.isEmpty()) {
            liveInfos.clear();
        }

        if (guilds != null && !guilds.isEmpty()) {
            guilds.clear();
        }
    }

    public int getGameCount() {
        return gameCount;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public int getTvCount() {
        return tvCount;
    }

    public List<Game> getGames() {
        return games;
    }

    public List<Guild> getGuilds() {
        return guilds;
    }

    public List<LiveInfo> getLiveInfos() {
        return liveInfos;
    }

    public List<User> getUsers() {
        return users;
    }

    public List<Video> getVideos() {
        return videos;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public boolean hasGameMore() {
        return gameMore;
    }

    public boolean hasGroupMore() {
        return groupMore;
    }

    public boolean hasTvMore() {
        return tvMore;
    }

    public boolean hasUserMore() {
        return userMore;
    }

    /**
     * Same value as getGroupCount.
     */
    public int getGuildCount() {
        return getGroupCount();
    }
}
