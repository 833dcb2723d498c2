package com.ht.common;

public class Common {
	
	/**
	 * 
	 * @Title: IsNull
	 * @Description: 判断是否为空 null、""及"null"(不区分大小写)
	 * @param @param obj
	 * @param @return  
	 * @return boolean
	 * @throws
	 */
	public static boolean IsNull(Object obj){
		// String.valueOf turns a Java null into "null", as ComObject reads a missing value.
		String str=String.valueOf(obj);
		return "".equals(str) || "null".equalsIgnoreCase(str);
	}

}
