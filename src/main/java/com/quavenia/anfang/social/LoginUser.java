package com.quavenia.anfang.social;

/**
 * The profile a third-party sign-in hands back: the account id at that service, its name, e-mail,
 * picture and cover URLs, and which service it came from.
 */
public class LoginUser {

    private final String id;
    private final String name;
    private final String email;
    private final String imageUrl;
    private final String coverUrl;
    private final String socialType;

    public LoginUser(String id, String name, String email, String imageUrl, String coverUrl, String socialType) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.imageUrl = imageUrl;
        this.coverUrl = coverUrl;
        this.socialType = socialType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getSocialType() {
        return socialType;
    }
}
