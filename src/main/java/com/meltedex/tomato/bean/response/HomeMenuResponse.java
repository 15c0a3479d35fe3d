/*
 * Serializable holder for the menu of the home and me pages: a list under the Menu key, not List,
 * with no paging header. Each MenuBean carries an image url, a title and the Target string a tap
 * acts on; nothing here checks Target.
 */
package com.meltedex.tomato.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Menu entries of the home and "me" pages (URL_HOME_TASKS_INFO).
 */
public class HomeMenuResponse implements Serializable {
    /**
     * Null when the reply has no Menu key.
     */
    private List<MenuBean> Menu;

    public List<MenuBean> getMenu() {
        return Menu;
    }

    public void setMenu(List<MenuBean> menu) {
        Menu = menu;
    }

    /**
     * Icon is an image url, Target what a tap opens.
     */
    public static class MenuBean implements Serializable {
        private String Icon;
        private String Title;
        private String Target;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }
    }
}
