/*
 * Holds the home page data parsed from JSON with Gson. A whole response maps onto HomePageInfo,
 * and each section (carousel, hot games, video lists, activity, weekly recommendation, recommended
 * users, block messages) maps onto one of the nested static classes. Each of those classes, and
 * HomePageInfo itself, offers objectFromData for a single JSON object and an array...FromData
 * method for a JSON array. After parsing, getDisplayItems turns the carousel entries into
 * DisplayItem objects, choosing which fields to copy from each entry's type, and caches that list
 * on the instance.
 */
package com.m4399.renvania.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据的对象实体
 * 
 * 
 */
public class HomePageInfo {

	/**
	 * Gson fills every field from the JSON key of the same name, because no naming annotations are
	 * used; renaming a field here leaves it null or zero after parsing.
	 */
	private Activity activity;
	private WeekVideoRec weekVideoRec;

	/**
	 * These three lists share the HotVideo element type and differ only by the JSON key they are
	 * read from.
	 */
	private List<HotVideo> computerVideo;
	private List<HotVideo> mobileVideo;
	private List<HotVideo> multiVideo;

	private HotUserRec hotUserRec;

	private List<Carousel> carousel;

	private List<HotGameRec> hotGameRec;
	private List<HotVideo> hotRecVideo;

	private List<HotVideo> originVideo;

	private List<HotBlock> hotBlock;

	private List<BlockMessage> blockMessage;

	/**
	 * Marked transient, so Gson neither reads nor writes it; it stays null until the first
	 * getDisplayItems call builds it.
	 */
	private transient List<DisplayItem> displayItems;

	/**
	 * Uses a fresh Gson instance on each call; malformed JSON makes Gson throw JsonSyntaxException
	 * instead of returning a partial object.
	 */
	public static HomePageInfo objectFromData(String str) {

		return new Gson().fromJson(str, HomePageInfo.class);
	}

	public static List<HomePageInfo> arrayHomePageInfoFromData(String str) {

		// The anonymous TypeToken subclass keeps the generic type ArrayList<HomePageInfo> at
		// runtime, so Gson builds HomePageInfo elements rather than generic maps; every
		// array...FromData method in this file uses the same pattern.
		Type listType = new TypeToken<ArrayList<HomePageInfo>>() {
		}.getType();

		return new Gson().fromJson(str, listType);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public WeekVideoRec getWeekVideoRec() {
		return weekVideoRec;
	}

	public void setWeekVideoRec(WeekVideoRec weekVideoRec) {
		this.weekVideoRec = weekVideoRec;
	}

	public List<HotVideo> getComputerVideo() {
		return computerVideo;
	}

	public void setComputerVideo(List<HotVideo> computerVideo) {
		this.computerVideo = computerVideo;
	}

	public List<HotVideo> getMobileVideo() {
		return mobileVideo;
	}

	public void setMobileVideo(List<HotVideo> mobileVideo) {
		this.mobileVideo = mobileVideo;
	}

	public List<HotVideo> getMultiVideo() {
		return multiVideo;
	}

	public void setMultiVideo(List<HotVideo> multiVideo) {
		this.multiVideo = multiVideo;
	}

	public HotUserRec getHotUserRec() {
		return hotUserRec;
	}

	public void setHotUserRec(HotUserRec hotUserRec) {
		this.hotUserRec = hotUserRec;
	}

	public List<Carousel> getCarousel() {
		return carousel;
	}

	public void setCarousel(List<Carousel> carousel) {
		this.carousel = carousel;
	}

	public List<HotGameRec> getHotGameRec() {
		return hotGameRec;
	}

	public void setHotGameRec(List<HotGameRec> hotGameRec) {
		this.hotGameRec = hotGameRec;
	}

	public List<HotVideo> getHotRecVideo() {
		return hotRecVideo;
	}

	public void setHotRecVideo(List<HotVideo> hotRecVideo) {
		this.hotRecVideo = hotRecVideo;
	}

	public List<HotVideo> getOriginVideo() {
		return originVideo;
	}

	public void setOriginVideo(List<HotVideo> originVideo) {
		this.originVideo = originVideo;
	}

	public List<HotBlock> getHotBlock() {
		return hotBlock;
	}

	public void setHotBlock(List<HotBlock> hotBlock) {
		this.hotBlock = hotBlock;
	}

	public List<BlockMessage> getBlockMessage() {
		return blockMessage;
	}

	public void setBlockMessage(List<BlockMessage> blockMessage) {
		this.blockMessage = blockMessage;
	}

	/**
	 * Builds the list once and then returns the same cached list on every later call, so a later
	 * setCarousel does not change what this returns. Each Carousel yields exactly one DisplayItem,
	 * in the same order, with pictureURL and type always copied and the rest chosen by type.
	 */
	public List<DisplayItem> getDisplayItems() {
		if (displayItems == null) {

			displayItems = new ArrayList<DisplayItem>();

			// Needs carousel to have been parsed or set before the first call; an empty carousel
			// list gives an empty, still cached, result.
			for (int i = 0; i < getCarousel().size(); i++) {
				DisplayItem item = new DisplayItem();
				Carousel carousel = getCarousel().get(i);
				item.setPictureURL(carousel.getPic_url());
				item.setType(carousel.getType());
				// Type 1 is a video: it copies the game name, video id, name and url, the author
				// and author image, and the uu and vu strings.
				if (item.getType() == 1) {
					item.setGameName(carousel.getGame_name());
					item.setVideoId(carousel.getVideo_id());
					item.setVideoName(carousel.getVideo_name());
					item.setVideoPath(carousel.getVideo_url());
					item.setPlayerName(carousel.getAuthor());
					item.setPlayerPhotoURL(carousel.getAuthorImg());
					item.setUu(carousel.getVideo_uu());
					item.setVu(carousel.getVideo_vu());
				} else if (item.getType() == 2) {
					item.setGameName(carousel.getGame_name());
					item.setGameId(carousel.getGame_id());
					item.setGameDescription(carousel.getTitle());
				} else if (item.getType() == 4) {
					item.setActiveId(carousel.getAct_id());
					item.setActiveName(carousel.getAct_name());
					item.setActiveType(carousel.getAct_type());
					item.setActiveClientURL(carousel.getAct_cliUrl());
					// An act_share of 0 gives canShare true and any other value gives false; for
					// example, act_share 1 leads to canShare false.
					item.setCanShare(carousel.getAct_share() == 0);
				} else {
					// Any other type, such as 3, gets only the title as its description, besides
					// the picture and type set above.
					item.setGameDescription(carousel.getTitle());
				}
				displayItems.add(item);
			}
		}
		return displayItems;
	}

	/**
	 * 首页走马灯数据对象实体
	 * 
	 * 
	 */
	public static class Carousel {

		private String title;// 视频名称或者游戏描述
		private int type;// 类型：1：视频；2：游戏；4：活动
		/**
		 * Carousel holds the union of the video, game and activity fields; getDisplayItems reads
		 * only the subset that matches type, and any key absent from the JSON stays at Java's
		 * default, null or 0.
		 */
		private String pic_url;
		private int video_id;
		private String video_name;
		private String video_url;
		private String game_name;
		private String video_uu;
		private String video_vu;
		private String author;
        private String authorImg;
		private int game_id;

		private int act_id;// 活动ID
		private int act_type;// 活动类型
		private int act_share;// 活动分享标志
		private String act_name;// 活动标题
		private String act_cliUrl;// 活动链接

		/**
		 * Parses a single carousel JSON object on its own, outside a full home page response.
		 */
		public static Carousel objectFromData(String str) {

			return new Gson().fromJson(str, Carousel.class);
		}

		public static List<Carousel> arrayCarouselFromData(String str) {

			Type listType = new TypeToken<ArrayList<Carousel>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public int getVideo_id() {
			return video_id;
		}

		public void setVideo_id(int video_id) {
			this.video_id = video_id;
		}

		public String getVideo_name() {
			return video_name;
		}

		public void setVideo_name(String video_name) {
			this.video_name = video_name;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public String getVideo_uu() {
			return video_uu;
		}

		public void setVideo_uu(String video_uu) {
			this.video_uu = video_uu;
		}

		public String getVideo_vu() {
			return video_vu;
		}

		public void setVideo_vu(String video_vu) {
			this.video_vu = video_vu;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

        public String getAuthorImg() {
            return authorImg;
        }

        public void setAuthorImg(String authorImg) {
            this.authorImg = authorImg;
        }

        public int getGame_id() {
			return game_id;
		}

		public void setGame_id(int game_id) {
			this.game_id = game_id;
		}

		public int getAct_id() {
			return act_id;
		}

		public void setAct_id(int act_id) {
			this.act_id = act_id;
		}

		public int getAct_type() {
			return act_type;
		}

		public void setAct_type(int act_type) {
			this.act_type = act_type;
		}

		public int getAct_share() {
			return act_share;
		}

		public void setAct_share(int act_share) {
			this.act_share = act_share;
		}

		public String getAct_name() {
			return act_name;
		}

		public void setAct_name(String act_name) {
			this.act_name = act_name;
		}

		public String getAct_cliUrl() {
			return act_cliUrl;
		}

		public void setAct_cliUrl(String act_cliUrl) {
			this.act_cliUrl = act_cliUrl;
		}
	}

	/**
	 * 正在活跃的热门游戏数据的对象实体
	 * 
	 * 
	 */
	public static class HotGameRec {

		/**
		 * Holds one entry of the hotGameRec list; its fields are read as-is, with video_sum and
		 * game_id parsed as JSON numbers into ints.
		 */
		private int game_id;
		private String game_logo;
		private String game_face_image;
		private int video_sum;
		private String game_name;

		public static HotGameRec objectFromData(String str) {

			return new Gson().fromJson(str, HotGameRec.class);
		}

		public static List<HotGameRec> arrayHotGameRecFromData(String str) {

			Type listType = new TypeToken<ArrayList<HotGameRec>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public int getGame_id() {
			return game_id;
		}

		public void setGame_id(int game_id) {
			this.game_id = game_id;
		}

		public String getGame_logo() {
			return game_logo;
		}

		public void setGame_logo(String game_logo) {
			this.game_logo = game_logo;
		}

		public String getGame_face_image() {
			return game_face_image;
		}

		public void setGame_face_image(String game_face_image) {
			this.game_face_image = game_face_image;
		}

		public int getVideo_sum() {
			return video_sum;
		}

		public void setVideo_sum(int video_sum) {
			this.video_sum = video_sum;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

	}

	/**
	 * 热门视频推荐
	 * 
	 * 
	 */
	public static class HotVideo {

		private int video_id;
		private String video_name;
		private String video_logo;
		private String video_url;
		private int play_num;
		private String game_name;
		private String video_uu;
		private String video_vu;

		public static HotVideo objectFromData(String str) {

			return new Gson().fromJson(str, HotVideo.class);
		}

		/**
		 * Parses a JSON array into a list of HotVideo, the element type shared by computerVideo,
		 * mobileVideo, multiVideo, hotRecVideo and originVideo.
		 */
		public static List<HotVideo> arrayMobileVideoFromData(String str) {

			Type listType = new TypeToken<ArrayList<HotVideo>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public int getVideo_id() {
			return video_id;
		}

		public void setVideo_id(int video_id) {
			this.video_id = video_id;
		}

		public String getVideo_name() {
			return video_name;
		}

		public void setVideo_name(String video_name) {
			this.video_name = video_name;
		}

		public String getVideo_logo() {
			return video_logo;
		}

		public void setVideo_logo(String video_logo) {
			this.video_logo = video_logo;
		}

		public String getVideo_url() {
			return video_url;
		}

		public void setVideo_url(String video_url) {
			this.video_url = video_url;
		}

		public int getPlay_num() {
			return play_num;
		}

		public void setPlay_num(int play_num) {
			this.play_num = play_num;
		}

		public String getGame_name() {
			return game_name;
		}

		public void setGame_name(String game_name) {
			this.game_name = game_name;
		}

		public String getVideo_uu() {
			return video_uu;
		}

		public void setVideo_uu(String video_uu) {
			this.video_uu = video_uu;
		}

		public String getVideo_vu() {
			return video_vu;
		}

		public void setVideo_vu(String video_vu) {
			this.video_vu = video_vu;
		}
	}

	/**
	 * Has the same six fields as WeekVideoRec, but the two are separate types, so changing one
	 * does not affect the other.
	 */
	public static class Activity {

		private String title;
		private String pic_url;
		private int act_id;
		private String act_listUrl;
		private String url;
		/**
		 * Kept as the raw int from the JSON; nothing in this file turns it into a boolean, unlike
		 * act_share in Carousel.
		 */
		private int share;

		public static Activity objectFromData(String str) {

			return new Gson().fromJson(str, Activity.class);
		}

		public static List<Activity> arrayActivityFromData(String str) {

			Type listType = new TypeToken<ArrayList<Activity>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public int getAct_id() {
			return act_id;
		}

		public void setAct_id(int act_id) {
			this.act_id = act_id;
		}

		public String getAct_listUrl() {
			return act_listUrl;
		}

		public void setAct_listUrl(String act_listUrl) {
			this.act_listUrl = act_listUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getShare() {
			return share;
		}

		public void setShare(int share) {
			this.share = share;
		}
	}

	/**
	 * 每周推荐对象实体
	 */
	public static class WeekVideoRec {

		private String title;
		private String pic_url;
		private int act_id;
		private String act_listUrl;
		private String url;
		private int share;

		public static WeekVideoRec objectFromData(String str) {

			return new Gson().fromJson(str, WeekVideoRec.class);
		}

		public static List<WeekVideoRec> arrayWeekVideoRecFromData(String str) {

			Type listType = new TypeToken<ArrayList<WeekVideoRec>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getPic_url() {
			return pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public int getAct_id() {
			return act_id;
		}

		public void setAct_id(int act_id) {
			this.act_id = act_id;
		}

		public String getAct_listUrl() {
			return act_listUrl;
		}

		public void setAct_listUrl(String act_listUrl) {
			this.act_listUrl = act_listUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public int getShare() {
			return share;
		}

		public void setShare(int share) {
			this.share = share;
		}
	}

	/**
	 * 热门达人推荐数据
	 * 
	 * 
	 */
	public static class HotUserRec {

		/**
		 * Each element is parsed as the nested User class below, from a JSON array under the key
		 * user.
		 */
		private List<User> user;
		private int type;
		private String url;
		private String webTitle;
		/**
		 * Stored as the raw int received, not converted to a boolean.
		 */
		private int shareEnable;

		public static HotUserRec objectFromData(String str) {

			return new Gson().fromJson(str, HotUserRec.class);
		}

		public static List<HotUserRec> arrayHotUserRecFromData(String str) {

			Type listType = new TypeToken<ArrayList<HotUserRec>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public List<User> getUser() {
			return user;
		}

		public void setUser(List<User> user) {
			this.user = user;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getWebTitle() {
			return webTitle;
		}

		public void setWebTitle(String webTitle) {
			this.webTitle = webTitle;
		}

		public int getShareEnable() {
			return shareEnable;
		}

		public void setShareEnable(int shareEnable) {
			this.shareEnable = shareEnable;
		}
	}

	public static class BlockMessage {

		private String block;
		/**
		 * Read from a JSON boolean; a missing key leaves it false.
		 */
		private boolean change;
		private int todayUpdate;

		public static BlockMessage objectFromData(String str) {

			return new Gson().fromJson(str, BlockMessage.class);
		}

		public static List<BlockMessage> arrayBlockMessageFromData(String str) {

			Type listType = new TypeToken<ArrayList<BlockMessage>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public String getBlock() {
			return block;
		}

		public void setBlock(String block) {
			this.block = block;
		}

		public boolean isChange() {
			return change;
		}

		public void setChange(boolean change) {
			this.change = change;
		}

		public int getTodayUpdate() {
			return todayUpdate;
		}

		public void setTodayUpdate(int todayUpdate) {
			this.todayUpdate = todayUpdate;
		}
	}

	/**
	 * 用户推荐 数据对象实体
	 * 
	 * 
	 */
	public static class User {

		/**
		 * Held as a String, unlike the int ids elsewhere in this file, so comparisons must use
		 * equals rather than ==.
		 */
		private String uid;
		private String author;
		private String authorImg;
		private int author_vip;

		public static User objectFromData(String str) {

			return new Gson().fromJson(str, User.class);
		}

		public static List<User> arrayUserFromData(String str) {

			Type listType = new TypeToken<ArrayList<User>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getAuthorImg() {
			return authorImg;
		}

		public void setAuthorImg(String authorImg) {
			this.authorImg = authorImg;
		}

		public int getAuthor_vip() {
			return author_vip;
		}

		public void setAuthor_vip(int author_vip) {
			this.author_vip = author_vip;
		}
	}
}
