/*
 * Renders a product card off-screen into a fixed-size bitmap for sharing. setInfo fills the
 * inflated card, then createImage lays it out at 268 by 464 dp and draws it.
 */
package com.meltedex.tomato.ui.shopping;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltedex.tomato.R;
import com.meltedex.tomato.utils.StringUtils;
import com.meltedex.tomato.shared.DensityUtil;

public class ShareView extends FrameLayout {
    // 固定的宽高
    private final int IMAGE_WIDTH = DensityUtil.dp2px(268);
    /**
     * Both sizes are converted from dp to pixels, so the bitmap's pixel size depends on screen
     * density.
     */
    private final int IMAGE_HEIGHT = DensityUtil.dp2px(464);
    private ImageView ivIcon;
    private TextView tvName;
    private TextView tvPrice;
    private TextView tvOldPrice;
    private TextView tvExpress;

    public ShareView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.share_view_layout, this);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvName = view.findViewById(R.id.tv_name);
        tvPrice = view.findViewById(R.id.tv_price);
        tvOldPrice = view.findViewById(R.id.tv_old_price);
        tvExpress = view.findViewById(R.id.tv_express);
    }

    /**
     * Price and old price get a "¥" prefix, and the old price is struck through. A shipping value
     * of "0" or "包邮" shows the free-shipping label; any other value shows "运费:" followed by it.
     */
    public void setInfo(Drawable icon, String name, String price, String oldPrice, String express) {
        ivIcon.setImageDrawable(icon);
        tvName.setText(name);
        tvPrice.setText(StringUtils.formatPrice("¥" + price, 9, 16));
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.setText("¥" + oldPrice);
        if (express.equals("0") || express.equals("包邮")) {
            tvExpress.setText("包邮");
        } else {
            tvExpress.setText("运费:" + express);
        }
    }

    //生成图片
    public Bitmap createImage() {
        // Measuring and laying out with exact sizes lets the view be drawn without being attached
        // to a window. Without the layout call the children would have no size.
        measure(MeasureSpec.makeMeasureSpec(IMAGE_WIDTH, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(IMAGE_HEIGHT, MeasureSpec.EXACTLY));
        layout(0, 0, IMAGE_WIDTH, IMAGE_HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(canvas);
        return bitmap;
    }
}
