package com.meltedex.tomato.ui.shopping.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The mall home: banners, timed sale (Countdown = its end, epoch seconds) and guide lists.
 */
public class ShoppingMainBean implements Serializable {
    private List<TopbannerBean> Topbanner;
    private List<TimebuyBean> Timebuy;
    private String Countdown;
    private List<GuideinfoBean> Guideinfo;
    private List<F1bannerBean> F1banner;
    private List<GuidebuyBean> Guidebuy;

    public List<TopbannerBean> getTopbanner() {
        return Topbanner;
    }

    public void setTopbanner(List<TopbannerBean> topbanner) {
        Topbanner = topbanner;
    }

    public List<TimebuyBean> getTimebuy() {
        return Timebuy;
    }

    public void setTimebuy(List<TimebuyBean> timebuy) {
        Timebuy = timebuy;
    }

    public String getCountdown() {
        return Countdown;
    }

    public void setCountdown(String countdown) {
        Countdown = countdown;
    }

    public List<GuideinfoBean> getGuideinfo() {
        return Guideinfo;
    }

    public void setGuideinfo(List<GuideinfoBean> guideinfo) {
        Guideinfo = guideinfo;
    }

    public List<F1bannerBean> getF1banner() {
        return F1banner;
    }

    public void setF1banner(List<F1bannerBean> f1banner) {
        F1banner = f1banner;
    }

    public List<GuidebuyBean> getGuidebuy() {
        return Guidebuy;
    }

    public void setGuidebuy(List<GuidebuyBean> guidebuy) {
        Guidebuy = guidebuy;
    }

    public static class TopbannerBean implements Serializable {
        private String Icon;
        private String Target;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }
    }

    public static class TimebuyBean implements Serializable {
        private String Proid;
        private String Proname;
        private String Proicon;
        private String Proprice;
        private String Procost;

        public String getProid() {
            return Proid;
        }

        public void setProid(String proid) {
            Proid = proid;
        }

        public String getProname() {
            return Proname;
        }

        public void setProname(String proname) {
            Proname = proname;
        }

        public String getProicon() {
            return Proicon;
        }

        public void setProicon(String proicon) {
            Proicon = proicon;
        }

        public String getProprice() {
            return Proprice;
        }

        public void setProprice(String proprice) {
            Proprice = proprice;
        }

        public String getProcost() {
            return Procost;
        }

        public void setProcost(String procost) {
            Procost = procost;
        }
    }

    public static class GuideinfoBean implements Serializable {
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

    public static class F1bannerBean implements Serializable {
        private String Icon;
        private String Target;

        public String getIcon() {
            return Icon;
        }

        public void setIcon(String icon) {
            Icon = icon;
        }

        public String getTarget() {
            return Target;
        }

        public void setTarget(String target) {
            Target = target;
        }
    }

    public static class GuidebuyBean implements Serializable {
        private String Proid;
        private String Proname;
        private String Proicon;
        private String Proprice;
        private String Procost;

        public String getProid() {
            return Proid;
        }

        public void setProid(String proid) {
            Proid = proid;
        }

        public String getProname() {
            return Proname;
        }

        public void setProname(String proname) {
            Proname = proname;
        }

        public String getProicon() {
            return Proicon;
        }

        public void setProicon(String proicon) {
            Proicon = proicon;
        }

        public String getProprice() {
            return Proprice;
        }

        public void setProprice(String proprice) {
            Proprice = proprice;
        }

        public String getProcost() {
            return Procost;
        }

        public void setProcost(String procost) {
            Procost = procost;
        }
    }
}
