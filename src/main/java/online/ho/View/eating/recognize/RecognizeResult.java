/*
 * Holds one food's recognition and nutrition values together with the list-row state (isSlected,
 * itemViewType) that MultiFoodAdapter reads and sets. It implements Serializable, so instances can
 * be written with Java serialization. taskId, objArea, probability and estimateWeight start at
 * zero.
 */
package online.ho.View.eating.recognize;

import java.io.Serializable;

public class RecognizeResult implements Serializable {
    public String displayName;   // name   食物名
    public String picUrl;        // 图片URL
    public String unitInfos;     // 序列化的unit

    /**
     * MultiFoodAdapter shows this value cut to an int, next to a per-100 g label.
     */
    public float energy;
    public float protein;
    public float carbohydrate; // 总碳水化合物(g)
    public float fat;          // 总脂肪
    public float natrium;      // 钠

    public String tags;
    public String foodName;
    public String description;
    /**
     * MultiFoodAdapter.replaceFood copies this from the replaced row onto the newly picked
     * candidate.
     */
    public int taskId = 0;
    public int energyLevel;     // 热量计数等级
    public float objArea = 0.0F;       // 识别区域与图片的占比
    public float unitNum;       // 食物的数量
    public String unit;         // 计量单位
    public float probability = 0.0F;   // 概率

    public float GI;
    public float GL;
    public int   GLLevel;
    public int   GILevel;
    public int estimateWeight = 0;
    public int detailId;
    public int unit2g;
    public int type; //类型

    /** 是否被选中*/
    public boolean isSlected;

    /**列表项的视图类型*/
    public int itemViewType;
}
