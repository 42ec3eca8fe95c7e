/*
 * Message bodies for camera work. SetPreView carries a preview view plus either a target width and
 * height or a transform matrix.
 */
package online.ho.Model.device.camera;

import android.graphics.Matrix;

import online.ho.Model.app.msg.HoMsgBody;

public class CmrMsgBody{
    public static class SetPreView extends HoMsgBody {
        /**
         * setType tells which fields apply: 0 uses width and height, 1 uses matrix.
         */
        public int setType = 0; // 0：按视图尺寸设置 1：按矩阵设置
        public Matrix matrix = null;
        public int width = 0;
        public int height = 0;
        public AutoFitTextureView preView;

        public SetPreView(AutoFitTextureView preView, int width, int height) {
            this.preView = preView;
            this.setType = 0;
            this.width = width;
            this.height = height;
        }

        public SetPreView(AutoFitTextureView preView, Matrix in_matrix) {
            this.preView = preView;
            this.setType = 1;
            this.matrix = in_matrix;
        }
    }
}
