/*
 * Receives the preference and hobby maps or the match result from RadomLabelPresenter, or an error
 * message.
 */
package com.meltedex.tomato.ui.newhome.view;

import com.meltedex.tomato.bean.response.FindMatchResponse;

import java.util.Map;

public interface RadomLabelView {

    void loadLabel(Map<String, String> mapPreference, Map<String, String> mapHobby);

    void loadFindMatch(FindMatchResponse response);

    void showError(String error);
}
