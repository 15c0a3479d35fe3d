/*
 * Models a recharge-list response as nested Serializable beans: the top level holds a Message and
 * Status string plus a ValuesBean, which in turn holds a ViewurlBean, a LabelBean and a list of
 * ProductlistBean entries. Each class has plain getters and setters and a toString that prints its
 * fields. The toString calls chain downward, so printing the top object prints the whole tree,
 * including every product in the list.
 */
package com.meltedex.tomato.bean;

import java.io.Serializable;
import java.util.List;

/**
 * None of these classes declares a serialVersionUID, so Java derives one from each class's
 * structure, and changing the fields changes that id.
 */
public class RechargeListBean implements Serializable {

    /**
     * Message and Status are plain strings, and nothing here interprets Status, so its meaning is
     * left to callers.
     */
    private String Message;
    private String Status;
    /**
     * Null until set; toString then prints "Values=null" through string concatenation instead of
     * throwing.
     */
    private ValuesBean Values;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public ValuesBean getValues() {
        return Values;
    }

    public void setValues(ValuesBean Values) {
        this.Values = Values;
    }

    @Override
    public String toString() {
        // Concatenating Values calls ValuesBean.toString, so the output includes the nested view,
        // label and product details.
        return "RechargeListBean{" +
                "Message='" + Message + '\'' +
                ", Status='" + Status + '\'' +
                ", Values=" + Values +
                '}';
    }

    /**
     * Groups the three parts of the payload: a view entry with url and height, a label with title
     * and target, and the product list.
     */
    public static class ValuesBean implements Serializable {

        private ViewurlBean Viewurl;
        private LabelBean Label;
        /**
         * setProductlist stores the caller's list object itself, so later changes to that list
         * show through getProductlist.
         */
        private List<ProductlistBean> Productlist;

        public ViewurlBean getViewurl() {
            return Viewurl;
        }

        public void setViewurl(ViewurlBean Viewurl) {
            this.Viewurl = Viewurl;
        }

        public LabelBean getLabel() {
            return Label;
        }

        public void setLabel(LabelBean Label) {
            this.Label = Label;
        }

        public List<ProductlistBean> getProductlist() {
            return Productlist;
        }

        public void setProductlist(List<ProductlistBean> Productlist) {
            this.Productlist = Productlist;
        }

        @Override
        public String toString() {
            // Standard List implementations print each ProductlistBean through its own toString
            // inside square brackets, so a long product list gives a long string.
            return "ValuesBean{" +
                    "Viewurl=" + Viewurl +
                    ", Label=" + Label +
                    ", Productlist=" + Productlist +
                    '}';
        }

        /**
         * A view entry made of a status string, an int height, a title and a url.
         */
        public static class ViewurlBean implements Serializable {

            private String status;
            /**
             * An int, so a height that was never set reads as 0.
             */
            private int height;
            private String title;
            private String url;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                // Status, title and url are quoted in the output, while height is printed bare as
                // a number.
                return "ViewurlBean{" +
                        "status='" + status + '\'' +
                        ", height=" + height +
                        ", title='" + title + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }

        /**
         * Same shape as ViewurlBean, except that a String target takes the place of the int
         * height.
         */
        public static class LabelBean implements Serializable {

            private String status;
            private String title;
            private String target;
            private String url;

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            @Override
            public String toString() {
                // Each value is wrapped in single quotes, so a null field prints as 'null'.
                return "LabelBean{" +
                        "status='" + status + '\'' +
                        ", title='" + title + '\'' +
                        ", target='" + target + '\'' +
                        ", url='" + url + '\'' +
                        '}';
            }
        }

        /**
         * One product entry in which almost every field, Money and Cash included, is a String;
         * Countdown is the only int.
         */
        public static class ProductlistBean implements Serializable {

            private String Porid;
            private String Appid;
            private String Title;
            private String Subtitle;
            private String Tmatch;
            private String Smatch;
            /**
             * A plain String, separate from the LabelBean object of the same name in ValuesBean.
             */
            private String Label;
            private String Tags;
            /**
             * The only numeric field of the product, so it reads as 0 when unset.
             */
            private int Countdown;
            private String Seckill;
            private String Desc;
            private String Ico;
            private String Paytype;
            /**
             * Money and Cash are text, so any arithmetic on them needs parsing first and fails on
             * non-numeric values.
             */
            private String Money;
            private String Cash;
            /**
             * grade is the only lower-case field in this class, and its setter uses this. because
             * the parameter name matches it exactly.
             */
            private String grade;
            private String Ratio;
            private String Chooseid;
            private String Paymark;

            /**
             * The setters for Paymark, Chooseid and Ratio assign without this. because their
             * lower-case parameter names do not hide the capitalised fields.
             */
            public String getPaymark() {
                return Paymark;
            }

            public void setPaymark(String paymark) {
                Paymark = paymark;
            }

            public String getChooseid() {
                return Chooseid;
            }

            public void setChooseid(String chooseid) {
                Chooseid = chooseid;
            }

            public String getRatio() {
                return Ratio;
            }

            public void setRatio(String ratio) {
                Ratio = ratio;
            }

            public String getPorid() {
                return Porid;
            }

            public void setPorid(String Porid) {
                this.Porid = Porid;
            }

            public String getAppid() {
                return Appid;
            }

            public void setAppid(String Appid) {
                this.Appid = Appid;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public String getSubtitle() {
                return Subtitle;
            }

            public void setSubtitle(String Subtitle) {
                this.Subtitle = Subtitle;
            }

            public String getTmatch() {
                return Tmatch;
            }

            public void setTmatch(String Tmatch) {
                this.Tmatch = Tmatch;
            }

            public String getSmatch() {
                return Smatch;
            }

            public void setSmatch(String Smatch) {
                this.Smatch = Smatch;
            }

            public String getLabel() {
                return Label;
            }

            public void setLabel(String Label) {
                this.Label = Label;
            }

            public String getTags() {
                return Tags;
            }

            public void setTags(String Tags) {
                this.Tags = Tags;
            }

            public int getCountdown() {
                return Countdown;
            }

            public void setCountdown(int Countdown) {
                this.Countdown = Countdown;
            }

            public String getSeckill() {
                return Seckill;
            }

            public void setSeckill(String Seckill) {
                this.Seckill = Seckill;
            }

            public String getDesc() {
                return Desc;
            }

            public void setDesc(String Desc) {
                this.Desc = Desc;
            }

            public String getIco() {
                return Ico;
            }

            public void setIco(String Ico) {
                this.Ico = Ico;
            }

            public String getPaytype() {
                return Paytype;
            }

            public void setPaytype(String Paytype) {
                this.Paytype = Paytype;
            }

            public String getMoney() {
                return Money;
            }

            public void setMoney(String Money) {
                this.Money = Money;
            }

            public String getCash() {
                return Cash;
            }

            public void setCash(String Cash) {
                this.Cash = Cash;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }

            @Override
            public String toString() {
                // Prints Paymark, Chooseid and Ratio first, then the remaining fields in
                // declaration order from Porid to grade, with Countdown the only value left
                // unquoted.
                return "ProductlistBean{" +
                        "Paymark='" + Paymark + '\'' +
                        ", Chooseid='" + Chooseid + '\'' +
                        ", Ratio='" + Ratio + '\'' +
                        ", Porid='" + Porid + '\'' +
                        ", Appid='" + Appid + '\'' +
                        ", Title='" + Title + '\'' +
                        ", Subtitle='" + Subtitle + '\'' +
                        ", Tmatch='" + Tmatch + '\'' +
                        ", Smatch='" + Smatch + '\'' +
                        ", Label='" + Label + '\'' +
                        ", Tags='" + Tags + '\'' +
                        ", Countdown=" + Countdown +
                        ", Seckill='" + Seckill + '\'' +
                        ", Desc='" + Desc + '\'' +
                        ", Ico='" + Ico + '\'' +
                        ", Paytype='" + Paytype + '\'' +
                        ", Money='" + Money + '\'' +
                        ", Cash='" + Cash + '\'' +
                        ", grade='" + grade + '\'' +
                        '}';
            }
        }
    }
}
