// Stand-in for MeiHu's MHBeautyManager: renders beauty effects onto camera textures (no GL here: textures pass unchanged).
package com.meihu.beautylibrary.manager;

public class MHBeautyManager {

    /** Returns the texture to show for textureId; without GL, the same texture. */
    public int render4(int textureId, int width, int height) {
        return textureId;
    }
}
