/*
 * Shows the foods detected in a captured photo as a selectable list and lets the user save the
 * chosen ones as eating records. The launching screen passes the detection list and an optional
 * precise weight through the Intent, and onCreate reads them. A background RxJava step then
 * decodes the saved photo, crops one image per detection box into the cache folder and builds the
 * display list, which the main thread hands to the adapter. Later edits arrive as activity results
 * (supply, modify, custom food) or as an EventBus replace event filtered by TAG, and each one
 * rewrites the adapter's data.
 */
package online.ho.View.eating.recognize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.sn.library.common.callback.ItemPositionCallback;
import com.sn.library.util.ActivityUtils;
import com.sn.library.util.CollectionUtill;
import com.sn.library.util.FileUtils;
import com.sn.library.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import online.ho.Base.AppConfig;
import online.ho.Base.AppGlobal;
import online.ho.Base.LoadStatusActivity;
import online.ho.Model.app.record.RecordMsgBody;
import online.ho.Model.app.record.recognize.EatingRecord;
import online.ho.Model.app.record.recognize.MultiFoodRecognize;
import online.ho.Model.app.record.recognize.RcgnzMngr;
import online.ho.Model.dbms.business.record.IRecordOperator;
import online.ho.R;
import online.ho.Utils.DateUtils;
import online.ho.Utils.ImageUtils;
import online.ho.Utils.LayoutManagerUtill;
import online.ho.View.eating.food.FoodCommitActivity;
import online.ho.View.eating.food.FoodDetailActivity;
import online.ho.View.eating.food.FoodMaterialDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：识别结果展示
 */

public class RecognizeResultActivity extends LoadStatusActivity implements
        ItemPositionCallback<RecognizeResult>, View.OnClickListener {

    private static final String TAG = RecognizeResultActivity.class.getSimpleName();
    /**
     * Intent extra keys: start() writes them and initData() reads them back, so both sides must
     * use these same constants.
     */
    private static final String MULTI_RECOGNIZE_RESULT = "MULTI_RECOGNIZE_RESULT";
    private static final String PRECISE_WEIGHT_KEY = "PRECISE_WEIGHT_KEY";

    /**
     * Request codes matched in onActivityResult, which reads an edited list under
     * "AFTER_EDTI_FOOD_LIST" for the first two and a single food under "CUSTOME_FOOD_RESULT_KEY"
     * for the third.
     */
    public static final int SUPPLY_RECOGNIZE_REQUEST_CODE = 1008;
    public static final int MODIFY_RECOGNIZE_REQUEST_CODE = 1009;
    public static final int CUSTOME_FOOD_REQUEST_CODE = 1010;

    // 过期时间
    public static final int EXPIRE_DAY_NUMS = 7;

    private RecyclerView resultRv;
    private LinearLayout addLayout;

    //记录操作类
    private IRecordOperator operator;

    private MultiFoodAdapter multiFoodAdapter;

    // 待显示的结果
    private List<RecognizeResult> showRecognizeResult;

    // 多食物识别结果
    private List<MultiFoodRecognize> recognizeList;

    // 识别源图
    private Bitmap srcImage;
    // 裁剪后图片
    private Bitmap cropImage;

    // 精确重量
    private int currentWeight;

    /**
     * The cast to Serializable fails at runtime if the list passed in is not serializable. A
     * weight of 0 or less leaves every result's own estimate in place, since cropOriginPic only
     * applies values above 0.
     */
    public static void start(Activity activity, List<MultiFoodRecognize> multiFoodList,
                             int preciseWieght) {
        Intent intent = new Intent(activity, RecognizeResultActivity.class);
        //需要进行序列化
        intent.putExtra(MULTI_RECOGNIZE_RESULT, (Serializable) multiFoodList);
        intent.putExtra(PRECISE_WEIGHT_KEY, preciseWieght);
        ActivityUtils.start(activity, intent);
    }

    @Override
    public int getContentViewid() {
        return R.layout.activity_recognize_result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before a ReplaceFoodInfoResponse can reach onEvent; onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

        showBack();
        setTitle("查询结果");
        resultRv = (RecyclerView) findViewById(R.id.recognize_result_list);
        addLayout = (LinearLayout) findViewById(R.id.add_eating_dairy_layout);
        addLayout.setOnClickListener(this);
        LayoutManagerUtill.setVerticalLayout(this, resultRv);
        // initData needs resultRv to already have its layout manager and addLayout to be bound.
        initData();
    }

    /**
     * A missing or empty list shows the empty state and starts no work. Otherwise the adapter is
     * created only once, cropping runs on an IO thread because it decodes and writes bitmaps, and
     * the finished list is applied on the main thread. Any exception during cropping shows the
     * empty state instead.
     */
    private void initData() {
        recognizeList = (List<MultiFoodRecognize>) getIntent().getSerializableExtra(MULTI_RECOGNIZE_RESULT);
        // Defaults to 0 when the extra is absent, which means no precise weight is applied.
        currentWeight = getIntent().getIntExtra(PRECISE_WEIGHT_KEY, 0);
        if (CollectionUtill.isEmptyList(recognizeList)) {
            showEmpty();
        } else {
            if (multiFoodAdapter == null) {
                multiFoodAdapter = new MultiFoodAdapter(this, showRecognizeResult, recognizeList);
                multiFoodAdapter.setPositionCallback(this);
                resultRv.setAdapter(multiFoodAdapter);
            }

            // just(0) emits a dummy value only so the map runs on the IO scheduler; the subscriber
            // ignores the count that comes back.
            Observable.just(0).map(new Function<Integer, Integer>() {
                @Override
                public Integer apply(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                    // Kept in a field so the main thread can apply it; onStop also checks this
                    // field before recycling the bitmaps.
                    showRecognizeResult = cropOriginPic();
                    return showRecognizeResult.size();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Integer count) throws Exception {
                    multiFoodAdapter.updateItems(showRecognizeResult);
                    showSuccess();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    showEmpty();
                }
            });
        }
    }

    /**
     * 根据识别框大小裁剪图片
     */
    private List<RecognizeResult> cropOriginPic() {
        // 拍照结束后存储的临时图片，用作裁剪
        String imagePath = ImageUtils.GetSavedPrevBitmapPath();
        // The full photo is decoded once, and every box is cropped from this same bitmap.
        srcImage = BitmapFactory.decodeFile(imagePath);

        // Builds the list in adapter order: one entry per detection box, then a trailing entry
        // that supplyRecognize keeps at the end.
        List<RecognizeResult> showResultList = new ArrayList<>();
        String filePath = AppConfig.DIR_IMG_CACHE + "recognize" + File.separator;
        // Expired files are removed before new crops are written, and the folder is created on
        // first use.
        clearExpiredPic(filePath);
        for (MultiFoodRecognize recognize : recognizeList) {
            // 一个检测框只显示第一个结果
            RecognizeResult temp = recognize.resultList.get(0);
            // Each box's entry starts selected, with view type 1 for a normal food row.
            temp.isSlected = true;
            temp.itemViewType = 1;
            // A precise weight overrides the estimate on every entry; for example, 150 replaces
            // each entry's estimateWeight with 150.
            if (currentWeight > 0) {
                temp.estimateWeight = currentWeight;
            }

            // 防止为0
            if (recognize.w != 0 && recognize.h != 0) {
                // Treats x and y as the box centre: a box at x=200, y=120 with w=100, h=60 is cut
                // from left 150, top 90, with a size of 100 by 60.
                cropImage = com.sn.library.util.ImageUtils.imageCrop(srcImage, recognize.x - recognize.w / 2, recognize.y - recognize.h / 2,
                        recognize.w, recognize.h);
                // The file name is the current time in milliseconds plus the item index, with no extension.
                temp.picUrl = com.sn.library.util.ImageUtils.saveBitmap(cropImage, filePath + DateUtils.getCurrentMillis() + "_" + showResultList.size());
                showResultList.add(temp);
            } else {
                // With a zero width or height, the whole photo is saved instead, so the entry
                // still gets a picture.
                temp.picUrl = com.sn.library.util.ImageUtils.saveBitmap(srcImage, filePath + DateUtils.getCurrentMillis() + "_" + showResultList.size());
                showResultList.add(temp);
            }
        }
        // 补充尾部ITEM
        RecognizeResult temp = new RecognizeResult();
        // A placeholder with no food data; view type 2 marks it as the tail item.
        temp.itemViewType = 2;
        showResultList.add(temp);
        return showResultList;
    }

    /**
     * 删除带过期时间的结果缓存
     *
     * @param basePath 存储目录
     */
    private void clearExpiredPic(String basePath) {
        // 先清除缓存
        File dir = FileUtils.getFileByPath(basePath);
        if (!FileUtils.isFileExists(dir)) {
            // On first use the folder is only created and nothing is deleted.
            FileUtils.createOrExistsDir(dir);
        } else {
            File[] picArray = dir.listFiles();
            // listFiles returns null when the path cannot be listed as a directory.
            if (picArray == null || picArray.length == 0) {
                return;
            }
            // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int before it is
            // subtracted from the current time. Files last modified before this cutoff are
            // deleted.
            long condition = DateUtils.getCurrentMillis() - EXPIRE_DAY_NUMS * 24 * 60 * 60 * 1000;
            for (File temp : picArray) {
                // Subfolders are skipped; only plain files are removed.
                if (temp.lastModified() < condition && temp.isFile()) {
                    temp.delete();
                }
            }
        }
    }

    /**
     * 更改识别结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RecordMsgBody.ReplaceFoodInfoResponse event) {
        // Only responses whose tag equals this class's simple name are handled, and empty
        // replacement lists are ignored.
        if (event == null || !TAG.equals(event.tag)
                || CollectionUtill.isEmptyList(event.replaceList)) {
            return;
        }
        // 替换为第一项
        replaceFood(event.replaceList.get(0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_eating_dairy_layout:
                // The adapter supplies the checked rows; an empty selection shows a prompt instead
                // of saving.
                addFood(multiFoodAdapter.getSelectItem());
                break;
        }
    }

    /**
     * 保存选中的食物
     */
    public void addFood(List<RecognizeResult> selectFood) {
        if (CollectionUtill.isEmptyList(selectFood)) {
            ToastUtils.showShortToast(this, "请选择食物");
        } else {
            // 保存饮食记录
            saveEatingRecord(selectFood);
            // 进入饮食界面
            FoodCommitActivity.start(this, null);
        }
    }

    /**
     * 保存被选中的饮食记录
     *
     * @param selectFood
     */
    private void saveEatingRecord(List<RecognizeResult> selectFood) {
        // Copies each selected row's nutrition, unit and weight data into a new EatingRecord
        // stamped with the current user and time, then hands the whole batch to RcgnzMngr in one
        // call. picUrl fills both the icon URL and the local picture path.
        List<EatingRecord> selectEatingRecord = new ArrayList<>();
        EatingRecord temp;
        for (RecognizeResult food : selectFood) {
            temp = new EatingRecord();
            temp.setFoodDetailId(food.detailId);
            temp.setTaskId(food.taskId);
            temp.setFoodName(food.displayName);
            temp.setIconUrl(food.picUrl);
            temp.setLoacalPicPath(food.picUrl);
            temp.setEnergy(food.energy);
            temp.setWeight(food.estimateWeight);
            temp.setUserId(AppGlobal.userId);
            temp.setCarbohydrate(food.carbohydrate);
            temp.setFat(food.fat);
            temp.setProtein(food.protein);
            temp.setGI(food.GI);
            temp.setGL(food.GL);
            temp.setNatrium(food.natrium);
            // The unit list is set only when present, so a null leaves whatever EatingRecord holds
            // by default.
            if (food.unitInfos != null) {
                temp.setUnitInfos(food.unitInfos);
            }
            temp.setUnit(food.unit);
            temp.setUnit2g(food.unit2g);
            temp.setUnitWeight(food.unitNum);
            temp.setCreateTime(DateUtils.getCurrentMillis());
            selectEatingRecord.add(temp);
        }
        RcgnzMngr.GetInstance().addRecognizeRecord(selectEatingRecord);
    }

    /**
     * The untyped callback does nothing; row taps arrive through the position-based overload
     * below.
     */
    @Override
    public void itemClick(Object itemData) {

    }

    @Override
    public void itemClick(int position, RecognizeResult recognizeResult) {
        // Builds a minimal record with only the id, name, picture and type, which is what the
        // detail screens receive.
        EatingRecord eatingRecord = new EatingRecord();
        eatingRecord.setFoodDetailId(recognizeResult.detailId);
        eatingRecord.setFoodName(recognizeResult.displayName);
        eatingRecord.setIconUrl(recognizeResult.picUrl);
        eatingRecord.setLoacalPicPath(recognizeResult.picUrl);
        eatingRecord.setFoodType(recognizeResult.type);

        // Type 1 opens the food detail screen; any other type opens the material detail screen.
        if (recognizeResult.type == 1) {
            FoodDetailActivity.start(this, eatingRecord);
        } else {
            FoodMaterialDetailActivity.start(this, eatingRecord);
        }
    }

    /**
     * 替换名称相同的项
     */
    private void replaceFood(RecognizeResult newFood) {
        // Scans a copy of the adapter data for a row whose displayName equals the new food's
        // foodName. That row's picture, name and taskId are copied onto the new food, which is
        // marked as a selected normal row and passed to replaceItem. With no match, nothing
        // changes.
        List<RecognizeResult> all = new ArrayList<>();
        String foodName = newFood.foodName;
        all.addAll(multiFoodAdapter.getData());
        for (int i = 0; i < all.size(); i++) {
            String displayName = all.get(i).displayName;
            if (displayName.equals(foodName)) {
                newFood.picUrl = all.get(i).picUrl;
                newFood.displayName = displayName;
                newFood.itemViewType = 1;
                newFood.isSlected = true;
                newFood.taskId = all.get(i).taskId;
                multiFoodAdapter.replaceItem(newFood);
                // Only the first matching row is replaced.
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both bitmaps are decoded only in cropOriginPic(), which runs from onCreate().
        // They are recycled only once the crop has finished with them.
        if (showRecognizeResult != null) {
            com.sn.library.util.ImageUtils.recycleImage(srcImage);
            com.sn.library.util.ImageUtils.recycleImage(cropImage);
            System.gc();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent, such as a cancelled screen, changes nothing.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            // 补充新添加
            case SUPPLY_RECOGNIZE_REQUEST_CODE:
                List<RecognizeResult> supplyFoodList = (List<RecognizeResult>) data.getSerializableExtra("AFTER_EDTI_FOOD_LIST");
                supplyRecognize(supplyFoodList);
                break;
            // 修改识别结果
            case MODIFY_RECOGNIZE_REQUEST_CODE:
                List<RecognizeResult> modifyFoodList = (List<RecognizeResult>) data.getSerializableExtra("AFTER_EDTI_FOOD_LIST");
                if (CollectionUtill.isEmptyList(modifyFoodList)) {
                    return;
                }
                // Only the first edited item is passed on.
                multiFoodAdapter.replaceItem(modifyFoodList.get(0));
                break;
            // 自行创建食物返回
            case CUSTOME_FOOD_REQUEST_CODE:
                RecognizeResult customeFood = (RecognizeResult) data.getSerializableExtra("CUSTOME_FOOD_RESULT_KEY");
                if (customeFood != null) {
                    multiFoodAdapter.replaceItem(customeFood);
                }
                break;
        }
    }

    /**
     * 补充识别
     *
     * @param supplyFoodList
     */
    private void supplyRecognize(List<RecognizeResult> supplyFoodList) {
        // Inserts the new foods just before the trailing cell: rows [A, B, tail] plus supply [C]
        // become [A, B, C, tail]. The adapter's own list is edited in place and then passed back
        // to updateItems.
        if (!CollectionUtill.isEmptyList(supplyFoodList)) {
            List<RecognizeResult> all = multiFoodAdapter.getData();
            RecognizeResult add = all.get(all.size() - 1);
            // 先去除添加CELL
            all.remove(all.size() - 1);
            all.addAll(supplyFoodList);
            all.add(add);
            multiFoodAdapter.updateItems(all);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
}
