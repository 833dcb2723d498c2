/*
 * Wraps a map of property keys to values and fills it from a JDBC result set, another map, another
 * ComObject, or the no-argument getters of any object read by reflection. Lookups go through
 * getPropertyId. It tries the exact key first and then scans for a key that matches ignoring case,
 * so getValue and containsKey treat "NAME" and "name" alike. setValue likewise reuses the spelling
 * of an existing key. The innerId, classId and name getters read the upper-case key first and fall
 * back to the camel-case one, while their setters write camel-case. equal and contains compare two
 * wrappers key by key in both directions, and parse copies entries back through an object's
 * setters.
 */
package com.ht.common;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class ComObject implements Serializable{
	
	private static final long serialVersionUID = -1118453097080799663L;
	
	/**
	 * Backing store for every method. Each constructor sets it, and the Map constructor adopts the
	 * caller's map itself, so changes made through either side are shared.
	 */
	protected Map<Object,Object> rsmp=null;
	
	/**
	 * 
	 * @Title: getInnerId
	 * @Description: 获取innerId
	 * @param @return String  
	 * @return String
	 * @throws
	 */
	public String getInnerId(){
		// Prefers the upper-case key that a result-set column gives. If both keys are absent,
		// String.valueOf turns the null into the text "null" rather than returning null.
		return String.valueOf(this.getValue("INNERID")==null?this.getValue("innerId"):this.getValue("INNERID"));
	}
	
	
	/**
	 * 
	 * @Title: setInnerId
	 * @Description: 设置innerId
	 * @param @param innerId  
	 * @return void
	 * @throws
	 */
	public void setInnerId(String innerId){
		// Writes the camel-case key, but setValue redirects it onto an existing key spelled in
		// another case, such as INNERID.
		this.setValue("innerId",innerId);
	}
	
	
	/**
	 * 
	 * @Title: getClassId
	 * @Description: 获取classId
	 * @param @return String  
	 * @return String
	 * @throws
	 */
	public String getClassId(){
		return String.valueOf(this.getValue("CLASSID")==null?this.getValue("classId"):this.getValue("CLASSID"));
	}
	
	/**
	 * 
	 * @Title: setClassId
	 * @Description: 设置classId
	 * @param @param classId  
	 * @return void
	 * @throws
	 */
	public void setClassId(String classId){
		this.setValue("classId",classId);
	}
	
	
	/**
	 * 
	 * @Title: getName
	 * @Description: 获取name
	 * @param @return String  
	 * @return String
	 * @throws
	 */
	public String getName(){
		return String.valueOf(this.getValue("NAME")==null?this.getValue("name"):this.getValue("NAME"));
	}
	
	/**
	 * 
	 * @Title: setName
	 * @Description: 设置Name
	 * @param @param name  
	 * @return void
	 * @throws
	 */
	public void setName(String name){
		this.setValue("name", name);
	}
	
	
	/**
	 * 
	 * @Title: setRefObject
	 * @Description: 关联对象
	 * @param @param RefObject  
	 * @return void
	 * @throws
	 */
	public void setRefObject(Object RefObject){
		// The argument is wrapped so any supported type can serve. With classId "dept" and innerId
		// "7", this stores deptInnerId=7 and deptClassId=dept; nothing is stored when the wrapped
		// object is empty or Common.IsNull rejects its classId.
		ComObject refobj=new ComObject(RefObject);
		if(refobj!=null && refobj.getObjectSize()>0){
			String classId=refobj.getClassId();
			if(!Common.IsNull(classId)){
				this.setValue(classId+"InnerId", refobj.getInnerId());
				this.setValue(classId+"ClassId",classId);
			}
		}
		
	}
	
	/**
	 * 
	 * @Title: setRefObject
	 * @Description:关联对象
	 * @param @param RefPropertyId
	 * @param @param RefObject  
	 * @return void
	 * @throws
	 */
	public void setRefObject(String RefPropertyId,Object RefObject){
		// Unlike the one-argument form, the key prefix comes from the caller, and the values are
		// stored even when the wrapped object is empty, in which case the getters give the text
		// "null".
		ComObject refobj=new ComObject(RefObject);
		if(!Common.IsNull(RefPropertyId)){
			this.setValue(RefPropertyId+"InnerId", refobj.getInnerId());
			this.setValue(RefPropertyId+"ClassId",refobj.getClassId());
		}
	}
	
	
	/**
	 * 构造 将obj 转成map对象
	 * @param obj
	 */
	public ComObject(Object obj){
		try{
			// Starts empty so the reflection and ComObject branches can put into it; the
			// result-set and Map branches replace it.
			rsmp=new HashMap<Object, Object>();
	        if(obj instanceof ResultSet){
	        	// A result set with no rows gives an empty map.
	        	rsmp=convertResultSetToMap(obj);
	        }else if(obj instanceof Map){
	        	rsmp=(Map)obj;
	        }else if(obj instanceof ComObject){
	        	// Entries are copied into this wrapper's own map, so putting or removing keys
	        	// later on one wrapper does not affect the other.
	        	Map mp2=((ComObject)obj).getMapObject();
				for(Iterator it = mp2.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry)it.next();
					rsmp.put(entry.getKey(), entry.getValue());				
				}
				return;
	        }else{
	        	//处理obj其他类型
	        	if(obj!=null){
	        		
	        		// getDeclaredMethods covers only methods declared in the object's own class,
	        		// not inherited ones. Each getter getX with no parameters becomes key x with
	        		// its first letter lower-cased, so getUserName gives userName.
	        		Method[] methods=obj.getClass().getDeclaredMethods();
	        		if(methods.length>0){
	        			for(int m=0;m<methods.length;m++){
	        				String mName=methods[m].getName();
	        				//get方法查询
	        				if(mName.length()>3 && mName.startsWith("get") && methods[m].getParameterCount()==0){
	        					String pn=mName.substring(3);
	        					//获取属性名称
	        					String pName=pn.substring(0,1).toLowerCase()+pn.substring(1);
	        					// The getter is called twice: the text form is what goes into the
	        					// map, and the raw value drives the date and emptiness checks.
	        					String pValue=String.valueOf(methods[m].invoke(obj));
	        					//获取属性值
	        					Object PV=methods[m].invoke(obj);
	        					//可以做类型转换
	        					if(pName.equalsIgnoreCase("createTime") || PV instanceof Date){
	        						if(!Common.IsNull(PV)){
	        							pValue=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(PV);
	        						}
	        					}	    	
	        					// Values that Common.IsNull rejects are left out, so those
	        					// properties are absent keys rather than entries with empty
	        					// values.
	        					if(!Common.IsNull(PV)){
									rsmp.put(pName, pValue);
								}	        					
	        				}
	        			}
	        			return;
	        		}
	        	}
	        }                       
        }catch(Exception e){
        	// A failure is printed, and the map keeps whatever entries were added before it.
        	System.gc();
        	e.printStackTrace();
        }
	}
	
	/**
	 * 构造
	 */
	public ComObject(){
		if(rsmp!=null && rsmp.size()>0){
			rsmp.clear();
		}
		// A no-argument wrapper starts with an empty map, so setValue and getValue work straight
		// away.
		rsmp=new HashMap<Object, Object>();
	}
	
	/**
	 * 判断Map对象中是否包含指定的值的对象
	 * @param vobj
	 * @return
	 */
	public boolean containsValue(Object vobj){
		return rsmp.containsValue(vobj);
	}
	
	/**
	 * 判断Map对象中是否包含指定的键值
	 * @param vobj
	 * @return
	 */
	@SuppressWarnings("unused")
	public boolean containsKey(Object vobj){
		// The key is resolved ignoring case first, so containsKey("name") is true when only NAME
		// is stored.
		return rsmp.containsKey(getPropertyId(vobj));
	}
		
	
	/**
	 * 判断对象中是否包含指定的对象属性及属性值
	 * @param vobj
	 * @return
	 */
	@SuppressWarnings({ "unchecked"})
	public boolean contains(Object vobj){	
		// Returns true when this wrapper is empty or vobj is null. Otherwise each entry here must
		// appear in the wrapped vobj, with its key matched ignoring case and an Objects.equals
		// value. If that forward pass fails, b is reset and the reverse pass alone gives the
		// answer.
		boolean b=true;
		if(rsmp!=null && rsmp.size()>0 && vobj!=null){
			ComObject obj=new ComObject(vobj);
			//将第一个对象中的key value和与第2个对象进行比较
			for(Iterator it = rsmp.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				String key=String.valueOf(entry.getKey());
				Object value=entry.getValue();
				//不包含区别返回
				if(!obj.containsKey(key)){
					//跳出不比较
					b=false;
					break;
				}else{
					//不为null的情况下
					if(!Objects.equals(obj.getValue(key),value)){
						//跳出不比较
						b=false;
						break;
					}
				}				
			}
			//判断是否结束啦
			if(!b){
				// Example: this {a=1,b=2} against {a=1}. The forward pass fails on b, then the
				// reverse pass finds a=1 here, so the result is true.
				b=true;	
				//比较2个
				Map cmp=obj.getMapObject();
				for(Iterator it = cmp.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry)it.next();
					String key=String.valueOf(entry.getKey());
					Object value=entry.getValue();
					//不包含区别返回
					if(!this.containsKey(key)){
						//跳出不比较
						b=false;
						break;
					}else{
						//不为null的情况下
						if(!Objects.equals(this.getValue(key),value)){
							//跳出不比较
							b=false;
							break;
						}
					}	
				}					
			}		
		}else{
			b=true;	
		}
		
		return b;
	}
	
	/**
	 * equal:不比较对象类型
	 * @param vobj
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public boolean equal(Object vobj){
		// Values are compared as trimmed text ignoring case, so 5 and " 5" match, and so do "ABC"
		// and "abc". Two values that Common.IsNull both accepts count as equal. An empty wrapper
		// equals only null, and a non-empty one never equals null.
		boolean b=true;
		if(this.rsmp!=null && rsmp.size()>0){
			if(vobj!=null){
				ComObject obj=new ComObject(vobj);
				//将第一个对象中的key value和与第2个对象进行比较
				for(Iterator it = rsmp.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry)it.next();
					String key=String.valueOf(entry.getKey());
					Object value=entry.getValue();
					//不包含区别返回
					if(!obj.containsKey(key)){
						//跳出不比较
						b=false;
						break;
					}else{							
						Object value1=obj.getValue(key);
						//不为null的情况下
						if(!Common.IsNull(value1) && !Common.IsNull(value)){
							try{
								String str1=String.valueOf(value).trim();
								String str2=String.valueOf(value1).trim();
								boolean bool=str1.equalsIgnoreCase(str2);
								if(!bool){
									b=false;
									break;
								}
							}catch(Exception e){}
						}else if(Common.IsNull(value1) && !Common.IsNull(value)){
							b=false;
							break;
						}else if(Common.IsNull(value) && !Common.IsNull(value1)){
							b=false;
							break;
						}
					}
				}
				
				//如果上面都符合要求的话，再进行一次遍历比较
				if(b){
					// The reverse pass catches keys present only in vobj, which the first pass
					// cannot see, so both sides need the same key set ignoring case.
					Iterator iterator=obj.getMapObject().entrySet().iterator();
					//系统比较
					while(iterator.hasNext()){
						Map.Entry ety=(Map.Entry)iterator.next();
						String etykey=String.valueOf(ety.getKey());
						Object etyvalue=ety.getValue();
						// Like the first pass, this one resolves keys ignoring case.
						if(!containsKey(etykey)){
							b=false;
							break;
						}
						Object etyvalue1=getValue(etykey);
						//不为null的情况下
						if(!Common.IsNull(etyvalue1) && !Common.IsNull(etyvalue)){
							try{
								String ev=String.valueOf(etyvalue).trim();
								String ev1=String.valueOf(etyvalue1).trim();
								boolean bool=!ev.equalsIgnoreCase(ev1);
								if(bool){
									b=false;
									break;
								}
							}catch(Exception e){
							}
						}else if(Common.IsNull(etyvalue1) && !Common.IsNull(etyvalue)){
							b=false;
							break;
						}else if(Common.IsNull(etyvalue) && !Common.IsNull(etyvalue1)){
							b=false;
							break;
						}
					
					}
				}
				
				
			}else{
				b=false;	
			}
		}else{
			if(vobj!=null){
				b=false;	
			}
		}	
		return b;
	}
	
	/**
	 * 合并2个对象
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void addAll(ComObject obj){
		// putAll matches keys exactly, so a key differing only in case, such as name beside NAME,
		// is added as a second entry instead of replacing the first.
		this.rsmp.putAll(obj.getMapObject());
	}
    
	
	/**
	 * 
	 * @Title: format
	 * @Description: 格式化对象为Map格式
	 * @param @param obj
	 * @param @return  
	 * @return ComObject
	 * @throws
	 */
	public static ComObject format(Object obj){
		// The constructor catches its own exceptions, so this catch sees only what escapes it, and
		// null is returned only then.
		ComObject comobj=null;
		try{
			comobj=new ComObject(obj);
		}catch(Exception e){
			System.gc();
			e.printStackTrace();
		}
		return comobj;
	}
	
	
	/**
	 * 格式化成obj 以 set属性方式
	 * @param obj
	 * @return
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public Object parse(Object obj){
		try {
			// Each key is matched to a setter by comparing "set"+key ignoring case, so key
			// USERNAME calls setUserName. The raw map value is passed, so a type mismatch throws,
			// and the outer catch then stops the remaining copying.
			Method[] methods=obj.getClass().getDeclaredMethods();
			for(Iterator it = rsmp.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry)it.next();
				String key=String.valueOf(entry.getKey());
				Object value=entry.getValue();
				for(int m=0;m<methods.length;m++){
					String mName=methods[m].getName();
					if(mName.startsWith("set")){
						if(("set"+key).toLowerCase().equals(mName.toLowerCase())){
							methods[m].invoke(obj, value);
						}
					}
				}
			}
		        	            
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * 获取Map对象
	 * @return
	 */
	public Map<Object, Object> getMapObject(){
		// Returns the live map, not a copy, so callers' changes alter this wrapper.
		return rsmp;
	}
	
	/**
	 * 获取Map对象的长度
	 * @return
	 */
	public int getObjectSize(){
		return rsmp.size();
	}
	
	/**
	 * 清空Map对象
	 */
	@SuppressWarnings("unchecked")
	public void clear(){
		rsmp.clear();
	}
	
	/**
	 * 删除对应key值的map对象
	 * @param key 键值
	 */
	@SuppressWarnings("unchecked")
	public void remove(Object key){
		rsmp.remove(key);
	}
	
	/**
	 * 获取指定值 大小写通用
	 * @param propertyId 键值
	 * @return propertyValue
	 */
	public Object getValue(Object propertyId){
		Object obj=null;
		try{
			if(rsmp!=null && rsmp.size()>0){
				// Gives null when the wrapper is empty or when no key matches ignoring case.
				obj=rsmp.get(getPropertyId(propertyId));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	
	@SuppressWarnings("unchecked")
	public void setValue(String propertyId,Object propertyValue){
		// An exact key is used as given. Otherwise the first stored key equal ignoring case takes
		// its place, so setValue("name","x") on a map holding NAME overwrites NAME instead of
		// adding a second entry.
		if(rsmp!=null && rsmp.size()>0 && !rsmp.containsKey(propertyId)){
			for(Iterator it = rsmp.entrySet().iterator(); it.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
				String key=String.valueOf(entry.getKey());
				if(key.equalsIgnoreCase(propertyId) || (propertyId!=null && !"".equals(propertyId) && !"null".equalsIgnoreCase(propertyId) && key.toLowerCase().equals(propertyId.toLowerCase()))){
					propertyId=key;
					break;
				}
			}
		}
		rsmp.put(propertyId, propertyValue);	
	}
	
	
	/**
	 * 把RESULTSET对象转化为HASHTABLE对象
	 * @param obj Object对象
	 * @return Hashtable对象
	 */
	private HashMap<Object,Object> convertResultSetToMap(Object obj){
		// Each row replaces tempHash, so only the last row survives, and zero rows give an empty map.
		// SQL NULL is stored as "" and column indexes start at 1, hence i+1. The result set is
		// closed here.
		HashMap<Object,Object> tempHash = new HashMap<Object,Object>();
		try{
			ResultSet rs=(ResultSet)obj;
			ResultSetMetaData rsmd=rs.getMetaData();
			while(rs.next()){
				tempHash = new HashMap<Object,Object>();
				for(int i=0;i<rsmd.getColumnCount();i++){
					String columnName=rsmd.getColumnName(i+1);
					Object vobj=rs.getObject(columnName);
					if(vobj==null){
						vobj="";
					}
					tempHash.put(columnName, vobj);
				}
			}
			if(rs!=null){
				rs.close();
			}					
		}catch(Exception e){
			e.printStackTrace();
		}
		return tempHash;
	}
	
	/**
	 * 根据对应的propertyId取出HashTable中的key值 大小写通用
	 * @param propertyId 键值
	 * @return HashTable.key
	 */
	@SuppressWarnings("unchecked")
	private Object getPropertyId(Object propertyId){
		// An exact key whose value Common.IsNull accepts is returned as passed. Otherwise keys are
		// scanned ignoring case and returned as strings, and null means no match.
		Object obj=null;
		try{
			if(rsmp!=null && rsmp.size()>0){
				obj=rsmp.get(propertyId);
				if(Common.IsNull(obj)){
					for(Iterator it = rsmp.keySet().iterator(); it.hasNext();) {
						String key=String.valueOf(it.next());
						// The loop does not stop at a match, so with both name and NAME stored,
						// the key seen last in HashMap order is returned.
						if(String.valueOf(propertyId).equalsIgnoreCase(key) || key.toLowerCase().equals(String.valueOf(propertyId).toLowerCase())){
							obj=key;
						}
					}	
				}else{
					obj=propertyId;
				}								
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}


	/**
	 * 替换所有
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void replaceAll(Object obj) {
		// Only keys already present with exactly the same spelling are overwritten, and new keys
		// from obj are ignored. For example, this {a=1} with {a=2,b=3} becomes {a=2}.
		ComObject cobj=new ComObject(obj);
		if(obj!=null && cobj.getObjectSize()>0){
			for(Iterator it = cobj.getMapObject().entrySet().iterator(); it.hasNext();) {
				java.util.Map.Entry entry = (java.util.Map.Entry)it.next();
				if(this.rsmp.containsKey(entry.getKey())){
					this.rsmp.put(entry.getKey(), entry.getValue());
				}										
			}		
		}
	}

}
