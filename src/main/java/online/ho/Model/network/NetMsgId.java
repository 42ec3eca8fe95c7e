/*
 * Integer message ids for the network protocol, grouped into four nested classes: account, health,
 * dietary and record. Each class numbers its messages from 0x0000 on its own, so the same value
 * recurs across classes, and a number is distinct only within its class. Most messages come as a
 * request (REQ) or indication (IND) id followed by a response (RSP) id exactly one higher. The
 * classes hold only static constants and no methods, so callers read them directly, for example
 * NetMsgId.ClassAccount.MSG_ID_LOGIN_REQ.
 */
package online.ho.Model.network;

/**
 * The outer class has no members of its own and serves only to hold the four nested id groups.
 */
public class NetMsgId {
	
	/**
	 * Account ids run from 0x0000 to 0x0026 in REQ/RSP pairs, where the RSP is the REQ plus one.
	 * The values 0x0004, 0x0005, 0x0021 and 0x0022 are not assigned in this class.
	 */
	public static class ClassAccount {
		public static final int MSG_ID_UPDATE_APK_VER_REQ			= 0x0000; // 升级包版本
		public static final int MSG_ID_UPDATE_APK_VER_RSP			= 0x0001;
		public static final int MSG_ID_GET_FOOD_TABLE_REQ			= 0x0002; // 获取食物表
		public static final int MSG_ID_GET_FOOD_TABLE_RSP			= 0x0003;
		public static final int MSG_ID_GET_EATING_DATA_REQ			= 0x0006; //获取饮食数据，
		public static final int MSG_ID_GET_EATING_DATA_RSP			= 0x0007;
		public static final int MSG_ID_GET_SMS_AUTH_CODE_REQ		= 0x0008; // 获取验证码
		public static final int MSG_ID_GET_SMS_AUTH_CODE_RSP		= 0x0009;
		/**
		 * The SMS check pair sits between fetching the code (0x0008/0x0009) and registering
		 * (0x000c/0x000d).
		 */
		public static final int MSG_ID_SMS_CHECK_REQ				= 0x000a;
		public static final int MSG_ID_SMS_CHECK_RSP				= 0x000b; 
		public static final int MSG_ID_REGISTER_REQ					= 0x000c;
		public static final int MSG_ID_REGISTER_RSP					= 0x000d; // 利用手机号注册
		public static final int MSG_ID_LOGIN_REQ					= 0x000e; // 登录
		public static final int MSG_ID_LOGIN_RSP					= 0x000f;
		public static final int MSG_ID_GET_APK_PACKAGE_REQ			= 0x0010; // 得到升级包
		public static final int MSG_ID_GET_APK_PACKAGE_RSP			= 0x0011;
		public static final int MSG_ID_MOD_USER_PASSWORD_REQ		= 0x0012; // 修改用户密码
		public static final int MSG_ID_MOD_USER_PASSWORD_RSP		= 0x0013;
		public static final int MSG_ID_GET_USER_DATA_REQ			= 0x0014; // 获取用户信息
		public static final int MSG_ID_GET_USER_DATA_RSP			= 0x0015;
		/**
		 * This is the only id in this class with no matching RSP. Because of it, the pairs after
		 * it start on odd values: from 0x0017 on, requests are odd and responses are even.
		 */
		public static final int MSG_ID_TOKEN_TIMEOUT_IND			= 0x0016; // 令牌超时
		public static final int MSG_ID_REPORT_USER_DESCRIBE_REQ		= 0x0017; // 上传用户描述
		public static final int MSG_ID_REPORT_USER_DESCRIBE_RSP		= 0x0018; 
		public static final int MSG_ID_REPORT_USER_TAG_REQ			= 0x0019; // 上传用户标签
		public static final int MSG_ID_REPORT_USER_TAG_RSP			= 0x001a; 
		public static final int MSG_ID_GET_TOKEN_REQ				= 0x001b; // 获得令牌
		public static final int MSG_ID_GET_TOKEN_RSP				= 0x001c; 
		public static final int MSG_ID_MOD_USER_INFO_REQ			= 0x001d; // 修改用户信息
		public static final int MSG_ID_MOD_USER_INFO_RSP			= 0x001e; 
		public static final int MSG_ID_GET_USER_SEARCH_WORD_REQ		= 0x001f; // 获取用户搜索词汇
		public static final int MSG_ID_GET_USER_SEARCH_WORD_RSP		= 0x0020;
		/**
		 * The numbering jumps here from 0x0020 to 0x0023, so a new account id placed in the gap
		 * must not reuse a value already taken above.
		 */
		public static final int MSG_ID_GET_USER_TARGET_ENERGY_REQ	= 0x0023; // 拉取用户能量目标
		public static final int MSG_ID_GET_USER_TARGET_ENERGY_RSP	= 0x0024;
		public static final int MSG_ID_REPORT_USER_LOG_REQ			= 0x0025; // 上报log接口
		public static final int MSG_ID_REPORT_USER_LOG_RSP			= 0x0026;

	}
	
	/**
	 * The health ids are six values, 0x0000 to 0x0005, in three pairs. The report message is an
	 * IND, and its reply is the RSP at 0x0003.
	 */
	public static class ClassHealth {
		public static final int MSG_ID_GET_DIABETES_BASE_CONFIG_REQ	= 0x0000; //  糖尿病基本配置
		public static final int MSG_ID_GET_DIABETES_BASE_CONFIG_RSP	= 0x0001;
		public static final int MSG_ID_REPORT_USER_DIABETES_BASE_INFO_IND	= 0x0002; //  上报用户糖尿病基本信息
		public static final int MSG_ID_REPORT_USER_DIABETES_BASE_INFO_RSP	= 0x0003; 
		public static final int MSG_ID_QRY_USER_DIABETES_BASE_INFO_REQ	= 0x0004; //  用户糖尿病基本信息查询
		public static final int MSG_ID_QRY_USER_DIABETES_BASE_INFO_RSP	= 0x0005; 
	}
	
	/**
	 * Dietary ids form contiguous pairs from 0x0000 to 0x001d, then continue at 0x0020 to 0x0023.
	 * The values 0x001e and 0x001f are not assigned in this class.
	 */
	public static class ClassDietary {
		public static final int MSG_ID_DIET_RECOMMEND_REQ					= 0x0000; // 饮食推荐
		public static final int MSG_ID_DIET_RECOMMEND_RSP					= 0x0001;
		public static final int MSG_ID_ADD_DIETMENU_ITEM_REQ				= 0x0002; // 添加饮食项
		public static final int MSG_ID_ADD_DIETMENU_ITEM_RSP				= 0x0003;
		public static final int MSG_ID_MOD_DIETMENU_ITEM_REQ				= 0x0004; // 更改饮食项
		public static final int MSG_ID_MOD_DIETMENU_ITEM_RSP				= 0x0005;
		public static final int MSG_ID_DEL_DIETMENU_ITEM_REQ				= 0x0006; // 删除饮食项
		public static final int MSG_ID_DEL_DIETMENU_ITEM_RSP				= 0x0007;
		
		/**
		 * The query group starts here and keeps the same REQ, then RSP plus one, layout as the
		 * add, modify and delete pairs above.
		 */
		public static final int MSG_ID_QRY_DIETMENU_ITEM_REQ				= 0x0008; // 查询饮食项
		public static final int MSG_ID_QRY_DIETMENU_ITEM_RSP				= 0x0009;
		public static final int MSG_ID_QRY_RECIPE_REQ						= 0x000a; // 查询菜谱
		public static final int MSG_ID_QRY_RECIPE_RSP						= 0x000b;
		public static final int MSG_ID_QRY_RECIPE_MATERIAL_REQ				= 0x000c; // 查询菜谱食材
		public static final int MSG_ID_QRY_RECIPE_MATERIAL_RSP				= 0x000d;
		public static final int MSG_ID_RECIPE_RECOMMEND_REQ					= 0x000e; // 推荐菜谱
		public static final int MSG_ID_RECIPE_RECOMMEND_RSP					= 0x000f;
		public static final int MSG_ID_DEL_DIETMENU_REQ						= 0x0010; // 删除饮食菜单
		public static final int MSG_ID_DEL_DIETMENU_RSP						= 0x0011;
		public static final int MSG_ID_DIET_QRY_FOOD_REQ					= 0x0012; // 查询食物
		public static final int MSG_ID_DIET_QRY_FOOD_RSP					= 0x0013;
		public static final int MSG_ID_REPORT_SELECT_FOOD_IND				= 0x0014; // 上报选择的食物
		public static final int MSG_ID_REPORT_SELECT_FOOD_RSP				= 0x0015;
		public static final int MSG_ID_QRY_SELECT_FOOD_SHEET_REQ			= 0x0016; // 查询选择的食物列表
		public static final int MSG_ID_QRY_SELECT_FOOD_SHEET_RSP			= 0x0017;
		public static final int MSG_ID_GEN_DIET_MENU_FROM_SHEET_REQ			= 0x0018; // 由食物列表生成饮食菜单
		public static final int MSG_ID_GEN_DIET_MENU_FROM_SHEET_RSP			= 0x0019;
		/**
		 * The recipe-menu pairs follow: generate at 0x001a/0x001b, then save at 0x001c/0x001d.
		 */
		public static final int MSG_ID_GEN_RECIPE_MENU_REQ					= 0x001a;
		public static final int MSG_ID_GEN_RECIPE_MENU_RSP					= 0x001b;
		public static final int MSG_ID_SAVE_RECIPE_MENU_REQ					= 0x001c;
		public static final int MSG_ID_SAVE_RECIPE_MENU_RSP					= 0x001d;
		/**
		 * This pair starts at 0x0020, after the unassigned values 0x001e and 0x001f.
		 */
		public static final int MSG_ID_DEL_RECIPE_MENU_ITEM_REQ				= 0x0020;
		public static final int MSG_ID_DEL_RECIPE_MENU_ITEM_RSP				= 0x0021;
		public static final int MSG_ID_QRY_RECIPE_INFO_REQ					= 0x0022;
		public static final int MSG_ID_QRY_RECIPE_INFO_RSP					= 0x0023;
	}
	
	/**
	 * Record ids cover 0x0000 to 0x0027 with no gaps, forty values in twenty REQ/RSP or IND/RSP
	 * pairs. The last six are named with a MSG_ prefix and no ID_.
	 */
	public static class ClassRecord {
		public static final int MSG_ID_RECOGNIZE_OBJ_REQ				= 0x0000; // 物体识别请求
		public static final int MSG_ID_RECOGNIZE_OBJ_RSP				= 0x0001; // 物体识别回复
		public static final int MSG_ID_GET_OBJ_ELEMENT_REQ				= 0x0002; // 得到物体元素
		public static final int MSG_ID_GET_OBJ_ELEMENT_RSP				= 0x0003;
		public static final int MSG_ID_REPORT_EATING_FOOD_IND			= 0x0004; // 上报饮食内容
		public static final int MSG_ID_REPORT_EATING_FOOD_RSP			= 0x0005; 
		public static final int MSG_ID_REPORT_BLOOD_GLUCOSE_IND			= 0x0006; // 血糖上报
		public static final int MSG_ID_REPORT_BLOOD_GLUCOSE_RSP			= 0x0007;
		public static final int MSG_ID_GET_FOOD_MATERIAL_REQ			= 0x0008; // 查询图片识别标签
		public static final int MSG_ID_GET_FOOD_MATERIAL_RSP			= 0x0009;
		public static final int MSG_ID_GET_FOOD_MATERIAL_DETAIL_REQ		= 0x000A; // 查询图片识别详情
		public static final int MSG_ID_GET_FOOD_MATERIAL_DETAIL_RSP		= 0x000B;
		public static final int MSG_ID_REPORT_WALK_STEP_IND				= 0x000C; // 走步 计步上传
		public static final int MSG_ID_REPORT_WALK_STEP_RSP				= 0x000D;
		/**
		 * This is the first step of a two-step lookup: it returns a list of food names, and the
		 * details pair at 0x0010 then takes one of those names.
		 */
		public static final int MSG_ID_QRY_FOOD_NAME_REQ				= 0x000E; // 查询食物名称，通过模糊搜索等获得食物名称列表，再通过食物名称搜索详情
		public static final int MSG_ID_QRY_FOOD_NAME_RSP				= 0x000F;
		/**
		 * This is the second step of the lookup begun at 0x000E: a name taken from that result is
		 * sent here to fetch its details.
		 */
		public static final int MSG_ID_QRY_FOOD_DETAILS_REQ				= 0x0010; // 查询食物名称，通过模糊搜索等获得食物名称列表，再通过食物名称搜索详情
		public static final int MSG_ID_QRY_FOOD_DETAILS_RSP				= 0x0011;
		public static final int MSG_ID_ESTIMATE_OBJ_AREA_REQ			= 0x0012; // 计算体积估算
		public static final int MSG_ID_ESTIMATE_OBJ_AREA_RSP			= 0x0013;
		public static final int MSG_ID_VOICE_QRY_FOOD_REQ				= 0x0014; // 语音识别吃的东西
		public static final int MSG_ID_VOICE_QRY_FOOD_RSP				= 0x0015;
		public static final int MSG_ID_AI_SEARCH_REQ					= 0x0016; // 饮食记录AI搜索接口(小蜜吖)
		public static final int MSG_ID_AI_SEARCH_RSP					= 0x0017; // 饮食记录AI搜索接口(小蜜吖)
		public static final int MSG_ID_QRY_BARCODE_REQ					= 0x0018; // 扫码搜索接口
		public static final int MSG_ID_QRY_BARCODE_RSP					= 0x0019; // 扫码搜索接口
		public static final int MSG_ID_QRY_FOOD_NUTRITION_DETAIL_REQ	= 0x001a; // 单食物营养素详情
		public static final int MSG_ID_QRY_FOOD_NUTRITION_DETAIL_RSP	= 0x001b; // 单食物营养素详情回包
		public static final int MSG_ID_REPORT_CUSTOM_FOOD_REQ			= 0x001c; // 自定义食物保存接口
		public static final int MSG_ID_REPORT_CUSTOM_FOOD_RSP			= 0x001d; // 自定义食物保存接口
		/**
		 * This pair, 0x001e/0x001f, is a separate id from the QRY_FOOD_INFOS_BY_NAME pair at
		 * 0x0020/0x0021, even though both carry the same description.
		 */
		public static final int MSG_ID_GET_FOOD_INFOS_BY_NAME_REQ		= 0x001e; // 根据名称（拆分文字后）查询食物评分信息
		public static final int MSG_ID_GET_FOOD_INFOS_BY_NAME_RSP		= 0x001f; // 根据名称（拆分文字后）查询食物评分信息
		public static final int MSG_ID_QRY_FOOD_INFOS_BY_NAME_REQ		= 0x0020; // 根据名称（拆分文字后）查询食物评分信息
		public static final int MSG_ID_QRY_FOOD_INFOS_BY_NAME_RSP		= 0x0021; // 根据名称（拆分文字后）查询食物评分信息
		// 运动查询接口
		public static final int MSG_QRY_SPORT_INFO_REQ					= 0x0022;
		/**
		 * This is the response to the sport-info query request at 0x0022 just above.
		 */
		public static final int MSG_QRY_SPORT_INFO_RSP					= 0x0023;
		
		// 运动上报接口以及查询
		public static final int MSG_REPROT_USER_SPORT_INFO_REQ			= 0x0024;
		/**
		 * This is the response to the user-sport report request at 0x0024.
		 */
		public static final int MSG_REPROT_USER_SPORT_INFO_RSP			= 0x0025;
		/**
		 * This user-sport query pair, 0x0026/0x0027, closes the record class, so the next free
		 * record value is 0x0028.
		 */
		public static final int MSG_QRY_USER_SPORT_INFO_REQ				= 0x0026;
		public static final int MSG_QRY_USER_SPORT_INFO_RSP				= 0x0027;
	}
	
}
