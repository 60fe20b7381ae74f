/*
 * Plain holder for one contact's profile: a Long id and six strings (name, avatar URL, website,
 * signature, region, nickname). Each field has a getter and a setter that store the value without
 * any check.
 */
package com.m4399.renvania.db.contact;

public class ContactInfo {

    /**
     * Boxed, so it can be null. The class has only the implicit default constructor, so every
     * field starts null until a setter runs.
     */
    private Long id;

    private String name;
    private String avatarUrl;

    private String website;
    private String signature;
    private String region;

    private String nickname;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getSignature() {
        return signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
