/*
 * ObjectBox entity holding four text fields of a notice (title, message, button and target), each
 * stored as a string beside a local key.
 */
package com.meltedex.tomato.database.Entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The last notice sent with the login reply (copied from NoticeBean).
 */
@Entity
public class Notice {
    @Id
    long id;
    String title;
    /**
     * Spelled as the Messgae key listed for URL_USERS_NOTICE_INFO. The field name is also the
     * stored property name, so renaming it changes the stored column as well.
     */
    String messgae;
    String button;
    String target;

    public Notice() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessgae() {
        return messgae;
    }

    public void setMessgae(String messgae) {
        this.messgae = messgae;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
