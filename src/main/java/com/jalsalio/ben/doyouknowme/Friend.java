/*
 * Immutable record of one favorite: display name, the database key that is passed on as the
 * "emailId" extra, and the picture URL handed to the image loader.
 */
package com.jalsalio.ben.doyouknowme;

/**
 * A saved favorite: name, database key of the email, and image URL.
 */
public class Friend {
    private String name, emailId, image;

    public Friend(String name, String emailId, String image) {
        this.name = name;
        this.emailId = emailId;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getImage() {
        return image;
    }
}
