/*
 * Groups flat RecipeRecord lists into ExpandRecipe sections for an expandable list. Each section
 * holds its records, sums their calories and carries a name, unit and suggested-intake tip.
 * convertDietMenuData groups by meal type number, and convertRecommendData groups by category
 * string, with an empty category put into the "其他" bucket. Both gather sections in a HashMap, so
 * the result follows HashMap iteration order, not input order.
 */
package online.ho.View.record.eatPlan;

import com.sn.library.util.CollectionUtill;
import com.sn.library.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import online.ho.Model.app.recommend.RecipeRecord;
import online.ho.Model.app.user.login.UserBaseInfo;

/**
 * One section: foodType identifies it, contentList holds its records and totalCal holds their
 * summed calories.
 */
public class ExpandRecipe {
    public int foodType;
    public String itemName;
    public String unit;
    /**
     * Only convertRecommendData counts records; in diet menu sections, count stays 0.
     */
    public int count;
    public float totalCal;
    public int dietMenuId;
    public List<RecipeRecord> contentList;
    public String tips;

    /**
     * contentList is created here, so the converters can add to it without null checks.
     */
    public ExpandRecipe() {
        contentList = new ArrayList<>();
    }

    /**
     * Returns the first section with a matching foodType, or null for a null or empty list or when
     * no section matches.
     */
    public static ExpandRecipe getExpandRecipeByType(int foodType, List<ExpandRecipe> expandRecipes) {
        if (!CollectionUtill.isEmptyList(expandRecipes)) {
            for (ExpandRecipe itemData : expandRecipes) {
                if (itemData.foodType == foodType) {
                    return itemData;
                }
            }
        }
        return null;
    }

    public static List<ExpandRecipe> convertDietMenuData(List<RecipeRecord> originData, UserBaseInfo baseInfo) {
        List<ExpandRecipe> expandRecipes = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(originData)) {
            Map<String, ExpandRecipe> map = new HashMap<>();
            for (RecipeRecord recipeRecord : originData) {
                int objType = recipeRecord.getType();
                ExpandRecipe itemData;
                // The int type is turned into a string key, so records with equal types share one
                // section.
                if (map.containsKey(objType + "")) {
                    itemData = map.get(objType + "");
                } else {
                    itemData = new ExpandRecipe();
                    // The section name comes from the first record of that type.
                    itemData.itemName = recipeRecord.getRecipeTypeName();
                    itemData.foodType = objType;
                    itemData.unit = "Kcal";
                    // With baseInfo, breakfast, lunch and dinner get a range from the meal's
                    // calories to 50 more; for example, 400 gives "400 ~ 450Kcal". Other types
                    // leave tips null. Without baseInfo, every type gets the fixed tip.
                    if (baseInfo != null) {
                        // 1: breakfast, 2: lunch, 3: dinner
                        if (objType == 1) {
                            itemData.tips = "建议摄入热量：" + baseInfo.getBreakfastCal() + " ~ " + (baseInfo.getBreakfastCal() + 50) + "Kcal";
                        } else if (objType == 2) {
                            itemData.tips = "建议摄入热量：" + baseInfo.getLunchCal() + " ~ " + (baseInfo.getLunchCal() + 50) + "Kcal";
                        } else if (objType == 3) {
                            itemData.tips = "建议摄入热量：" + baseInfo.getDinnerCal() + " ~ " + (baseInfo.getDinnerCal() + 50) + "Kcal";
                        }
                    } else {
                        itemData.tips = "建议摄入热量：450 ~ 550Kcal";
                    }
                    map.put(objType + "", itemData);

                }
                itemData.totalCal += recipeRecord.getCal();
                itemData.contentList.add(recipeRecord);

            }

            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    expandRecipes.add(map.get(key));
                }
            }
        }
        return expandRecipes;
    }

    public static List<ExpandRecipe> convertRecommendData(List<RecipeRecord> originData) {
        List<ExpandRecipe> expandRecipes = new ArrayList<>();
        if (!CollectionUtill.isEmptyList(originData)) {
            Map<String, ExpandRecipe> map = new HashMap<>();
            for (RecipeRecord itemData : originData) {
                String objType = itemData.getCategory();
                if (StringUtils.isEmpty(objType)) {
                    // Null or empty categories all fall into the same "其他" section.
                    objType = "其他";
                }
                ExpandRecipe expandRecipe;
                if (map.containsKey(objType)) {
                    expandRecipe = map.get(objType);
                } else {
                    // Categories outside the four named ones get a section with a null name and
                    // tip and foodType 0.
                    expandRecipe = new ExpandRecipe();
                    expandRecipe.unit = "Kcal";
                    if ("其他".equals(objType)) {
                        expandRecipe.itemName = "其他";
                        expandRecipe.tips = "";
                        // The codes -1 and 101–103 keep recommendation sections apart from the
                        // meal types 1–3.
                        expandRecipe.foodType = -1;
                    } else if ("主食".equals(objType)) {
                        expandRecipe.itemName = "主食";
                        expandRecipe.tips = "(建议一天的主食摄入为：750 ~ 900Kcal)";
                        expandRecipe.foodType = 101;
                    } else if ("鱼肉蛋".equals(objType)) {
                        expandRecipe.itemName = "鱼肉蛋";
                        expandRecipe.tips = "(建议一天的脂肪蛋白摄入为：450 ~ 550Kcal)";
                        expandRecipe.foodType = 102;
                    } else if ("蔬果".equals(objType)) {
                        expandRecipe.itemName = "蔬果";
                        expandRecipe.tips = "(建议一天的蔬菜水果摄入为：200 ~ 350Kcal)";
                        expandRecipe.foodType = 103;
                    }
                    map.put(objType, expandRecipe);

                }
                expandRecipe.totalCal += itemData.getCal();
                expandRecipe.count++;
                expandRecipe.contentList.add(itemData);

            }

            if (map.size() > 0) {
                for (String key : map.keySet()) {
                    expandRecipes.add(map.get(key));
                }
            }
        }
        return expandRecipes;
    }
}
