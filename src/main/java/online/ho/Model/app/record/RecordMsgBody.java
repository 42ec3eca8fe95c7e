/*
 * Message payloads for the record module, each a nested HoMsgBody subclass with public fields
 * filled by a constructor or assigned after creation. Requests carry inputs such as images,
 * barcodes, food names, ids and record lists, and responses carry a status code with results.
 * Constructors assign only their own fields, while RecordMsgHD.ProcMsg routes a body by its
 * inherited msgClass and msgId. GetFoodDetailRsp alone is Parcelable, and the view and bitmap
 * holders keep the caller's objects by reference.
 */
package online.ho.Model.app.record;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import online.ho.Model.app.msg.HoMsgBody;
import online.ho.Model.app.record.measure.BloodRecord;
import online.ho.Model.app.record.movement.StepRecord;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.FoodMaterial;
import online.ho.Model.app.record.recognize.MultiFoodRecognize;
import online.ho.Model.device.camera.AutoFitTextureView;
import online.ho.View.eating.recognize.RecognizeResult;

/**
 * 模块名: online.ho.Model.app.record
 * 功能描述: 消息内容体定义
 */
public class RecordMsgBody {
    /**
     * Recognition-source codes 1 to 4. RecordRecognizeObjRsp numbers its RESULT_TYPE_ codes over
     * the same range differently: 3 is SCAN here but QR_CODE there, and 4 is GALLERY here but
     * BARCODE there, so a value from one set does not name the same source in the other.
     */
    public static final int RECOGNIZE_TYPE_BAIDU 	= 1;
    public static final int RECOGNIZE_TYPE_AUDIO 	= 2;
    public static final int RECOGNIZE_TYPE_SCAN     = 3;
    public static final int RECOGNIZE_TYPE_GALLERY	= 4;

    /**
     * The status code and material list are stored exactly as passed, with no copy or null check.
     */
    public static class FoodMaterialListResponse extends HoMsgBody
    {
        public int stauts;
        public List<FoodMaterial>  materialList;

        public FoodMaterialListResponse(int stauts, List<FoodMaterial> materialList) {
            this.stauts = stauts;
            this.materialList = materialList;
        }
    }

    /**
     * The 0 initializer is always replaced by the constructor argument, since this is the only
     * constructor.
     */
    public static class GetMaterialDetailReq extends HoMsgBody
    {
        public int materrialId = 0;
        public boolean isFood;

        public GetMaterialDetailReq(int materrialId, boolean isFood) {
            this.materrialId = materrialId;
            this.isFood = isFood;
        }
    }

    public static class MaterialDetailResponse extends HoMsgBody
    {
        public int stauts;
        public FoodMaterial material;
        public boolean isFood;

        public MaterialDetailResponse(int stauts, FoodMaterial material, boolean isFood) {
            this.stauts = stauts;
            this.material = material;
            this.isFood = isFood;
        }
    }

    /**
     * As with GetMaterialDetailReq, the only constructor overwrites the 0 default.
     */
    public static class GetFoodDetailReq extends HoMsgBody
    {
        public int detailId = 0;
        public GetFoodDetailReq(int id)
        {
            detailId = id;
        }
    }

    /**
     * Every nutrient is kept as a String, so values arrive unparsed and may be null. It is
     * Parcelable, so it can be placed in an Intent or Bundle.
     */
    public static class GetFoodDetailRsp extends HoMsgBody implements Parcelable
    {
        public int detailId = 0;							//菜品详情ID
        public int taskId = 0;								//任务ID
        public String weight = null;						//重量
        public String displayName = null;					//菜品名称
        public String GI = null;							//GI指数
        public String protein = null;						//蛋白质
        public String fat = null;							//脂肪
        public String cellulose = null;						//纤维素
        public String energy = null;						//能量
        public String cholesterol = null;					//胆固醇
        public String GL = null;							//GL
        public String carbohydrate = null;					//碳水化合物

        /**
         * Leaves every field at 0 or null for callers that fill it in field by field.
         */
        public GetFoodDetailRsp() {

        }

        /**
         * Reads two ints and then ten strings in exactly the order writeToParcel writes them.
         * Parcel stores no field names, so a mismatch in order or count shifts every later value
         * into the wrong field.
         */
        protected GetFoodDetailRsp(Parcel in) {
            detailId = in.readInt();
            taskId = in.readInt();
            weight = in.readString();
            displayName = in.readString();
            GI = in.readString();
            protein = in.readString();
            fat = in.readString();
            cellulose = in.readString();
            energy = in.readString();
            cholesterol = in.readString();
            GL = in.readString();
            carbohydrate = in.readString();
        }

        /**
         * Android's Parcelable machinery looks up this static CREATOR to rebuild instances from a
         * Parcel and to allocate typed arrays.
         */
        public static final Creator<GetFoodDetailRsp> CREATOR = new Creator<GetFoodDetailRsp>() {
            @Override
            public GetFoodDetailRsp createFromParcel(Parcel in) {
                return new GetFoodDetailRsp(in);
            }

            @Override
            public GetFoodDetailRsp[] newArray(int size) {
                return new GetFoodDetailRsp[size];
            }
        };

        /**
         * 0 declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only this class's own twelve fields are written. Anything inherited from HoMsgBody,
         * including msgId and msgClass, is not, so a copy rebuilt from the parcel does not carry
         * those values. A new field must be added at the same position here and in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(detailId);
            dest.writeInt(taskId);
            dest.writeString(weight);
            dest.writeString(displayName);
            dest.writeString(GI);
            dest.writeString(protein);
            dest.writeString(fat);
            dest.writeString(cellulose);
            dest.writeString(energy);
            dest.writeString(cholesterol);
            dest.writeString(GL);
            dest.writeString(carbohydrate);
        }
    }

    public static class ChangWeightTag extends HoMsgBody {
        public boolean weightstate;

        public ChangWeightTag(boolean weightstate) {
            this.weightstate = weightstate;
        }
    }

    public static class BleGetWeightRsp extends HoMsgBody
    {
        public int weight;
        public BleGetWeightRsp(int weight)
        {
            this.weight = weight;
        }
    }

    /**
     * The initializer value 1 never survives, because the only constructor overwrites it;
     * CloseDialogRsp below works the same way.
     */
    public static class OpenDialogRsp extends HoMsgBody {
        public int openDialog = 1;

        public OpenDialogRsp(int openDialog) {
            this.openDialog = openDialog;
        }
    }

    public static class CloseDialogRsp extends HoMsgBody {
        public int closeDialog = 1;

        public CloseDialogRsp(int closeDialog) {
            this.closeDialog = closeDialog;
        }
    }

    /**
     * reportCount is stored as given and is not checked against records.size(); the list is kept
     * by reference.
     */
    public static class ReportBloodRequest extends HoMsgBody
    {
        public List<BloodRecord> records;
        public int reportCount;
        public ReportBloodRequest(List<BloodRecord> records, int reportCount)
        {
            this.records = records;
            this.reportCount = reportCount;
        }
    }

    /**
     * Unlike ReportEatingResponse, this response also returns a record list.
     */
    public static class ReportBloodResponse extends HoMsgBody
    {
        public int status;
        public int userDataVersion;
        public List<BloodRecord> records;
        public ReportBloodResponse(int status, int userDataVersion, List<BloodRecord> records)
        {
            this.status = status;
            this.userDataVersion = userDataVersion;
            this.records = records;
        }
    }

    /**
     * Same shape as ReportBloodRequest and ReportStepRequest: a record list plus a separately
     * stored count.
     */
    public static class ReportEatingRequest extends HoMsgBody
    {
        public List<EatingRecord> records;
        public int reportCount;
        public ReportEatingRequest(List<EatingRecord> records, int reportCount)
        {
            this.records = records;
            this.reportCount = reportCount;
        }
    }

    public static class ReportEatingResponse extends HoMsgBody
    {
        public int status;
        public int userDataVersion;
        public ReportEatingResponse(int status, int userDataVersion)
        {
            this.status = status;
            this.userDataVersion = userDataVersion;
        }
    }

    public static class ReportStepRequest extends HoMsgBody
    {
        public List<StepRecord> records;
        public int reportCount;
        public ReportStepRequest(List<StepRecord> records, int reportCount)
        {
            this.records = records;
            this.reportCount = reportCount;
        }
    }

    public static class RequestMatchFood extends HoMsgBody
    {
        public String foodName;
        public String tag;

        public RequestMatchFood(String foodName, String tag)
        {
            this.foodName = foodName;
            this.tag = tag;
        }
    }

    public static class ResponseFoodDetail extends HoMsgBody
    {
        public EatingRecord foodDetail;
        public int status;
        public String tag;

        public ResponseFoodDetail(EatingRecord foodDetail, int status, String tag)
        {
            this.foodDetail = foodDetail;
            this.status = status;
            this.tag = tag;
        }
    }

    /**
     * The constructor takes its arguments in field order, and detailId and taskId are both ints,
     * so swapping them still compiles and silently sends the wrong ids.
     */
    public static class FoodDetailRequest extends HoMsgBody
    {
        public int detailId;
        public int taskId;
        public String tag;
        public float objArea;
        public int foodType;

        public FoodDetailRequest(int detailId, int taskId, String tag, float objArea, int foodType)
        {
            this.detailId = detailId;
            this.taskId = taskId;
            this.tag = tag;
            this.objArea = objArea;
            this.foodType = foodType;
        }
    }

    /**
     * Holds the Bitmap and the positionInfo array by reference, so any change the caller makes to
     * either after construction is seen by the receiver.
     */
    public static class ScanQrRequest extends HoMsgBody
    {
        public Bitmap image;
        public int[] positionInfo;

        public ScanQrRequest(Bitmap bitmap, int[] positionInfo)
        {
            this.image = bitmap;
            this.positionInfo = positionInfo;
        }
    }

    public static class RecognizePhotoRequest extends HoMsgBody
    {
        public String imagePath;
        public RecognizePhotoRequest(String imagePath)
        {
            this.imagePath = imagePath;
        }
    }

    public static class BarCodeRequest extends HoMsgBody
    {
        public String barCode;
        public String tag;

        public BarCodeRequest(String code, String tag)
        {
            this.barCode = code;
            this.tag = tag;
        }
    }

    public static class FoodNutritionRequest extends HoMsgBody
    {
        public int foodId;

        public FoodNutritionRequest(int foodId)
        {
            this.foodId = foodId;
        }
    }

    public static class FoodNutritionResponse extends HoMsgBody
    {
        public List<Nutrition> nutritionList;

        public FoodNutritionResponse(List<Nutrition> nutritionList)
        {
            this.nutritionList = nutritionList;
        }
    }

    /**
     * Has no constructor: every field stays at 0, 0.0 or null until it is assigned after creation.
     * fileContent is a String, not raw bytes.
     */
    public static class CustomeFoodRequest extends HoMsgBody
    {
        public float protein;
        public float energy;
        public float fat;
        public float carbohydrate;
        public String foodName;
        public String desc;
        public List<String> materialNames;
        public String fileContent;
    }

    /**
     * Also has no constructor, so status and foodId read 0 until they are set.
     */
    public static class CustomeFoodResponse extends HoMsgBody {
        public int status;
        public int foodId;
    }

    /**
     * With no constructor, status and recognizeType start at 0, the list and errorMsg at null, and
     * isFromGallery at false until assigned.
     */
    public static class PhotoRecognizeResult extends HoMsgBody
    {
        public int status;

        public List<MultiFoodRecognize> multiFoodList;
        public float objArea;
        public String errorMsg;
        public int recognizeType;
        public boolean isFromGallery;
    }

    public static class ReplaceFoodInfoResponse extends HoMsgBody
    {
        public List<RecognizeResult> replaceList;
        public int status;

        public ReplaceFoodInfoResponse(List<RecognizeResult> r, int status)
        {
            replaceList = r;
            this.status = status;
        }
    }

    /**
     * result and positionInfo start as null and recognizeType as 0; all three are set after
     * creation.
     */
    public static class RecordRecognizeObjReq extends HoMsgBody
    {
        public float[] result = null;                      //识别结果
        public int recognizeType;
        public int[] positionInfo = null;
    }

    /**
     * resultType is private and starts at 0, which matches none of these RESULT_TYPE_ codes. It
     * changes only through setResultType after the constructor runs.
     */
    public static class RecordRecognizeObjRsp extends HoMsgBody
    {
        public static final int RESULT_TYPE_BAIDU_RECOGNIZE = 1;
        public static final int RESULT_TYPE_VOICE = 2;
        public static final int RESULT_TYPE_QR_CODE = 3;
        public static final int RESULT_TYPE_BARCODE = 4;

        public List<RecognizeResult> objInfoList = null;   //识别结果
        public String tag;

        private int resultType;

        private String errorMsg;

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public int getResultType() {
            return resultType;
        }

        public void setResultType(int resultType) {
            this.resultType = resultType;
        }

        /**
         * Sets only the list and tag; resultType and errorMsg stay unset until their setters are
         * called.
         */
        public RecordRecognizeObjRsp(List<RecognizeResult> objInfoList, String tag)
        {
            this.objInfoList = objInfoList;
            this.tag = tag;
        }
    }

    /**
     * Holds the crop layout view by reference, as StartCameraReq and DrawImageViewInd do with
     * their views and bitmap, so these bodies stay tied to the live UI objects they name.
     */
    public static class StartFocus extends HoMsgBody
    {
        public RelativeLayout captureCropLayout;
        public boolean autoFocus = false;

        public StartFocus(RelativeLayout captureCropLayout, boolean autoFocus) {
            this.captureCropLayout = captureCropLayout;
            this.autoFocus = autoFocus;
        }
    }

    public static class StartCameraReq extends HoMsgBody
    {
        public AutoFitTextureView preView;
        public ImageView imageView;

        public StartCameraReq(AutoFitTextureView preView, ImageView imageView)
        {
            this.preView = preView;
            this.imageView = imageView;
        }
    }

    /**
     * status starts at 0, but the only constructor always overwrites it.
     */
    public static class StartCameraRsp extends HoMsgBody
    {
        public int status = 0;
        public StartCameraRsp(int status)
        {
            this.status = status;
        }
    }

    public static class DrawImageViewInd extends HoMsgBody
    {
        public Bitmap dstImage = null;
        public ImageView imageView = null;
        public DrawImageViewInd(Bitmap bm, ImageView view)
        {
            dstImage = bm;
            imageView = view;
        }
    }
}
