/*
 * Mutable data holder with one private field per value and public accessors. It has no logic, no
 * validation and no defaults beyond Java's zero, false and null. The KIND_ constants are plain int
 * values from 1 to 5 that nothing in this class reads, so callers set and check whatever field
 * they apply to.
 */
package com.renvania.media.live.entity;

public class LiveConfig {

    /**
     * Strings stay null until they are set, so readers of getContent and the other string getters
     * should expect null.
     */
    private String content;

    private int status;

    private String link;

    private String nickname;

    private int level;

    private String badgeUrl;

    /**
     * index and position are stored separately, and neither is ever derived from the other.
     */
    private int index;

    private String avatarUrl;

    private int position;

    private int count;

    private String tag;

    /**
     * The color is kept as a raw string; no parsing or format check happens here.
     */
    private String color;

    private String label;

    private String summary;

    private String hint;

    /**
     * score, level and the other ints accept any value, including negatives; no range is enforced.
     */
    private int score;

    private String subtitle;

    private String extra;

    /**
     * total and count are independent: neither setter updates or checks the other, so a count
     * above total is accepted.
     */
    private int total;
    /**
     * Defaults to false, so a new instance reports not visible until setVisible(true) is called.
     */
    private boolean visible;

    /**
     * The kind values start at 1, which keeps 0, the int default, distinct from every defined
     * kind.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int KIND_FOUR = 4;
    public static final int KIND_FIVE = 5;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setCount(int count) {
        this.count = count;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getTotal() {
        return total;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLevel() {
        return level;
    }

    public String getHint() {
        return hint;
    }

    public int getScore() {
        return score;
    }

    public String getTag() {
        return tag;
    }


    public String getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLink() {
        return link;
    }

    public String getExtra() {
        return extra;
    }

    public int getIndex() {
        return index;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setBadgeUrl(String badgeUrl) {
        this.badgeUrl = badgeUrl;
    }
}
