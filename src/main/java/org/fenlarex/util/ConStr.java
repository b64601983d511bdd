/*
 * Splits a string around a start and end marker, and separately locates {#...#} placeholders by
 * their position.
 */
package org.fenlarex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 该方法适合在两个字符串内交叉查询需要的节点
 * 
 */
public class ConStr {
	
	/**
	 * 前面个子串
	 */
	public String Pre;
	
	/** 开始标识
	 * 
	 */
	public String Start;
	
	/**
	 * 从Start到和End之间的字符串
	 */
	public String StartToEnd;
	
	/**
	 * 结束标记
	 */
	public String End;
	
	/**
	 * 结束标记后面还有的字符串
	 */
	public String EndEx;
	
	/**
	 * 基础的字符串
	 */
	public String Content; 

	/**
	 * Bare instance for CalKeys and ReplaceKey, which do not use the split fields.
	 */
	public ConStr() {

	}
	
	@Override
	public String toString() {
		return "PRE:"+Pre+"\nStart:"+Start+"\nStartToEnd:"+StartToEnd+"\nEnd:"+End+"\nEndEx:"+EndEx+"\n";
	}
	
	public String ReplaceKey(String _content,String key,String value){
		// Replaces every literal occurrence of key and returns the new string; no field changes.
		_content=_content.replace(key, value);
		return _content;
	}
	
	
	/**
	 * Both maps are keyed by the start index of a {#...#} placeholder: mps holds its text and
	 * lengthmap its length.
	 */
	public Map<Integer ,String> mps ;
	public Map<Integer ,Integer> lengthmap;
	
	/**
	 * 计算键以及位置
	 * @param _content
	 */
	public void CalKeys(String _content){
		mps=new HashMap<Integer ,String>();
		lengthmap=new HashMap<Integer ,Integer>();
		String tmp=_content;
		int startindex=_content.indexOf("{#");
		int endindex=_content.indexOf("#}");
		
		// A marker at index 0 is recorded too.
		if(startindex>=0&&endindex>0){
			mps.put(startindex, _content.substring(startindex,endindex+2));
			lengthmap.put(startindex, endindex-startindex+2);
			
			// Each round finds the next "{#" from the last end. For "a{#x#}b{#y#}" this records 1
			// with "{#x#}" and 7 with "{#y#}", each of length 5.
			while (_content.indexOf("{#", endindex)>0&&_content.indexOf("#}", endindex+2)>0) {
				startindex=_content.indexOf("{#", endindex);
				endindex=_content.indexOf("#}", endindex+2);
				if(startindex>0&&endindex>0){
					mps.put(startindex, _content.substring(startindex,endindex+2));
					lengthmap.put(startindex, endindex-startindex+2);
				}
			}
		}
		
		// Both maps are printed to standard output after every call.
		for (Integer kid : mps.keySet()) {
			System.out.println("kid:"+kid+",value:"+mps.get(kid));
		}
		
		for (Integer kid : lengthmap.keySet()) {
			System.out.println("kid:"+kid+",value:"+lengthmap.get(kid));
		}
	}
	
	
	
	
	/**
	 * 开始和结束的字符配对
	 * @param _content 基础字符串
	 * @param _start 开始
	 * @param _end 结束
	 */
	public ConStr(String _content, String _start, String _end) {
		if (_content != null && _content.length() > 0) {
			Content = _content;
			Start = _start;
			End = _end;
			int startindex = Content.indexOf(Start);
			// End is searched from after Start, so End may equal Start or also occur before it.
			int endindex = Content.indexOf(End, startindex + Start.length());

			// The parts are filled only when Start occurs past index 0 and End after it: for
			// "ab[cd]ef" with "[" and "]", Pre is "ab", StartToEnd "cd" and EndEx "ef". Otherwise
			// a message is printed and the missing parts stay null.
			if (startindex > 0) {
				Pre = Content.substring(0, startindex);
				if (endindex > 0) {

					StartToEnd = Content.substring(
							startindex + Start.length(), endindex);
					EndEx = Content.substring(endindex + End.length(),
							Content.length());
				}else{
					System.out.println("Error for Split Str 1");
				}
			}else{
				System.out.println("Error for Split Str 2");
			}
		}
	}

}
