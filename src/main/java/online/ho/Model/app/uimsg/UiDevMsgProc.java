/*
 * Applies the camera preview settings carried by a SetPreView message to the AutoFitTextureView
 * that the message references.
 */
package online.ho.Model.app.uimsg;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.device.camera.AutoFitTextureView;
import online.ho.Model.device.camera.CmrMsgBody;
import online.ho.Utils.LogUtils;

public class UiDevMsgProc
{
	private final static String TAG = "UiDevMsgProc";
	
	public static boolean CmrSetPreViewProc(HoMsgBody msg)
	{
		boolean result = true;
		
		CmrMsgBody.SetPreView tmp_msg = (CmrMsgBody.SetPreView)msg;
		AutoFitTextureView preView = tmp_msg.preView;
		if (null == preView)
		{
			LogUtils.e(TAG, "CmrSetPreViewProc: the preView is null!");
			result = false;
		}
		else
		{
			
			result = true;
			
			// A setType of 0 sets the aspect ratio from width and height; any other value applies
			// matrix as the view transform. A null preView has already returned false before
			// either field is read.
			if (0 == tmp_msg.setType)
			{
				preView.setAspectRatio(tmp_msg.width, tmp_msg.height);
			}
			else
			{
				preView.setTransform(tmp_msg.matrix);
			}
		}
		
		return result;
	}
}
