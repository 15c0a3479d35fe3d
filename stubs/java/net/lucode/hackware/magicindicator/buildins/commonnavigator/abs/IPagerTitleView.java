// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerTitleView: a tab title told when it is selected or scrolled.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    // leavePercent runs 0..1 while the page scrolls away from this title
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    // enterPercent runs 0..1 while the page scrolls towards this title
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
