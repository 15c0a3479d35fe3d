/*
 * Serializable holder for the notice carried in the login reply: dialog texts (Title, Messgae,
 * Button), a Target, and the update fields Version, Force, Mode and Url. Every value is a string;
 * nothing here parses Version or turns Force into a boolean.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;

/**
 * The login reply's "Notice". Messgae is spelled as the server sends it. Version is the app
 * version the notice is for ("V1.0"); Force, Mode and Url drive the update dialog.
 */
public class NoticeBean implements Serializable {
    private String Title;
    /**
     * Renaming this field to the usual spelling would stop it matching the reply's key and leave
     * it null.
     */
    private String Messgae;
    private String Button;
    private String Target;
    /**
     * Holds the version with its letter prefix, so it cannot be parsed as a number directly.
     */
    private String Version;
    private String Force;
    private String Mode;
    private String Url;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getMessgae() {
        return Messgae;
    }

    public void setMessgae(String messgae) {
        Messgae = messgae;
    }

    public String getButton() {
        return Button;
    }

    public void setButton(String button) {
        Button = button;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getForce() {
        return Force;
    }

    public void setForce(String force) {
        Force = force;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
