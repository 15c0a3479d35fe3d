/*
 * Carries five String fields, Title, Button, Target, Explain and Time, each with a getter and
 * setter that store the value unchanged.
 */
package com.meltedex.tomato.bean;

import java.io.Serializable;

public class WindownBean implements Serializable {

    private String Title;
    private String Button;
    private String Target;
    private String Explain;
    /**
     * Time is kept as text and is not parsed into a date or number here.
     */
    private String Time;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getButton() {
        return Button;
    }

    public void setButton(String Button) {
        this.Button = Button;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String Target) {
        this.Target = Target;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String Explain) {
        this.Explain = Explain;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    @Override
    public String toString() {
        // Prints Title, Button, Target and Explain; Time is not part of the output, so two beans
        // that differ only in Time print the same.
        return "WindownBean{" +
                "Title='" + Title + '\'' +
                ", Button='" + Button + '\'' +
                ", Target='" + Target + '\'' +
                ", Explain='" + Explain + '\'' +
                '}';
    }
}
