/*
 * Wraps one ranking response as Gson reads it: each list field is filled from the JSON key of the
 * same name, and a key absent from the reply leaves its field null. DayFragment reads only List,
 * through getList, which it sorts and splits into header and rows.
 */
package com.meltedex.tomato.ui.ranking.bean;

import java.io.Serializable;
import java.util.List;

public class RankingListBean implements Serializable {
    private static final long serialVersionUID = 1324234L;
    private List<RankingBean> Charmlist;//魅力榜

    private List<RankingBean> Moneylist;//土豪榜

    private List<RankingBean> Girllist;//女神榜

    private List<RankingBean> Boylist;//男神榜

    private List<RankingBean> Talentlist;//才华榜

    /**
     * Named List, so Gson maps it from the JSON key "List"; where a type is expected the name
     * still means java.util.List, and where a variable is expected it means this field.
     */
    private List<RankingBean> List;

    public List<RankingBean> getCharmlist() {
        return Charmlist;
    }

    public void setCharmlist(List<RankingBean> Charmlist) {
        this.Charmlist = Charmlist;
    }

    public List<RankingBean> getMoneylist() {
        return Moneylist;
    }

    public void setMoneylist(List<RankingBean> Moneylist) {
        this.Moneylist = Moneylist;
    }

    public List<RankingBean> getGirllist() {
        return Girllist;
    }

    public void setGirllist(List<RankingBean> Girllist) {
        this.Girllist = Girllist;
    }

    public List<RankingBean> getBoylist() {
        return Boylist;
    }

    public void setBoylist(List<RankingBean> Boylist) {
        this.Boylist = Boylist;
    }

    public List<RankingBean> getTalentlist() {
        return Talentlist;
    }

    public void setTalentlist(List<RankingBean> Talentlist) {
        this.Talentlist = Talentlist;
    }

    public List<RankingBean> getList() {
        return List;
    }

    public void setList(List<RankingBean> list) {
        List = list;
    }
}
