package com.meltedex.tomato.ui.shopping.bean;

import java.io.Serializable;

/**
 * A product's detail reply. Proicon is an image url; prices are text in yuan.
 */
public class DetailBean implements Serializable {
    private ProinfoBean Proinfo;

    public ProinfoBean getProinfo() {
        return Proinfo;
    }

    public void setProinfo(ProinfoBean proinfo) {
        Proinfo = proinfo;
    }

    public static class ProinfoBean implements Serializable {
        private String Proid;
        private String Proname;
        private String Proicon;
        private String Proprice;
        private String Procost;
        private String Proexpress;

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

        public String getProexpress() {
            return Proexpress;
        }

        public void setProexpress(String proexpress) {
            Proexpress = proexpress;
        }
    }
}
