/*
 * Callbacks through which a photo list, load errors and loading-dialog requests reach the view.
 */
package com.meltedex.tomato.ui.user.view.photo;

import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.List;

public interface IphotoView {

	void photosLoaded(List<PicBean> list);

	void photosFailed(String errorMessage);

	void showLoadDialog();

	void dismissLoadDialog();

}
