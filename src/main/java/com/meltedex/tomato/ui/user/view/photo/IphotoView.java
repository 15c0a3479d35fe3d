package com.meltedex.tomato.ui.user.view.photo;

import com.meltedex.tomato.ui.user.bean.PicBean;

import java.util.List;

/**
 * Delivers loaded photos; PhotoGridActivity accepts a null or empty list.
 */
public interface IphotoView {

	void loginSuccess(List<PicBean> list);

	void loginError(String errorMessage);

	void showLoadDialog();

	void dismissLoadDialog();

}
