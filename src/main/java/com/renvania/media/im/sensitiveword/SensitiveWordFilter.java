package com.renvania.media.im.sensitiveword;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词库过滤器
 * 
 */
public class SensitiveWordFilter {

    /** 最小匹配规则 */
    public static final int MIN_MATCH_TYPE = 1;
    /** 最大匹配规则 */
    public static final int MAX_MATCH_TYPE = 2;

    private Map sensitiveWordMap = null;

    public SensitiveWordFilter(InputStream inputStream) {

        // 将敏感词转换成HashMap
        // 将敏感词库加入到HashMap中
        SensitiveWordDFA sensitiveWordDFA = new SensitiveWordDFA();
        
        // 读取敏感词库，并把HashMap全局保留
        sensitiveWordMap = sensitiveWordDFA.getSensitiveWordMap(inputStream);
    }

    public SensitiveWordFilter(String filePath) {
        SensitiveWordDFA sensitiveWordDFA = new SensitiveWordDFA();
        sensitiveWordMap = sensitiveWordDFA.getSensitiveWordMap(filePath);
    }

    public SensitiveWordFilter(Set<String> sensitiveWordSet) {
        SensitiveWordDFA sensitiveWordDFA = new SensitiveWordDFA();
        sensitiveWordMap = sensitiveWordDFA.addSensitiveWordToHashMap(sensitiveWordSet);
    }
    
    public Map getSensitiveWordMap() {
        return sensitiveWordMap;
    }

    /**
     * 判断文字是否包含敏感字符
     * 
     * @param txt 文字
     * @param matchType 匹配规则
     * @return 若包含返回true，否则返回false
     */
    public boolean isContaintSensitiveWord(String txt, int matchType) {

        boolean flag = false;

        for (int i = 0; i < txt.length(); i++) {

            // 判断是否包含敏感字符
            int matchFlag = this.CheckSensitiveWord(txt, i, matchType);

            // 大于0存在，返回true
            if (matchFlag > 0) {

                flag = true;
            }
        }
        return flag;
    }

    /**
     * 获取文字中的敏感词
     * 
     * @param txt 文字
     * @param matchType 匹配规则
     */
    public Set<String> getSensitiveWord(String txt, int matchType) {

        Set<String> sensitiveWordList = new HashSet<String>();

        for (int i = 0; i < txt.length(); i++) {
            // 判断是否包含敏感字符
            int length = CheckSensitiveWord(txt, i, matchType);

            // 存在,加入list中
            if (length > 0) {
                sensitiveWordList.add(txt.substring(i, i + length));

                i = i + length - 1;
            }
        }

        return sensitiveWordList;
    }

    /**
     * 替换敏感字字符
     * 
     * @param txt
     * @param matchType
     * @param replaceChar 替换字符
     */
    public String replaceSensitiveWord(String txt, int matchType, char replaceChar) {
    	String resultTxt = txt;
        // 获取所有的敏感词
        Set<String> set = getSensitiveWord(txt, matchType);
        Iterator<String> iterator = set.iterator();
        String word = null;
        while (iterator.hasNext()) {
            word = iterator.next();
            // 将敏感词 替换成为 *** (literally: a word such as "1.5" is no pattern)
            resultTxt = resultTxt.replace(word, this.repeatChar(replaceChar, word.length()));
        }
        return resultTxt;
    }

    /**
     * 替换敏感字字符
     * 
     * @param txt
     * @param matchType
     * @param replaceStr 替换字符串，默认*
     */
    public String replaceSensitiveWord(String txt, int matchType, String replaceStr) {
    	String resultTxt = txt;
        // 获取所有的敏感词
        Set<String> set = getSensitiveWord(txt, matchType);
        Iterator<String> iterator = set.iterator();
        String word = null;
        String replaceString = null;
        while (iterator.hasNext()) {
            word = iterator.next();
            replaceString = replaceStr == null ? "*" : replaceStr;

            // 将敏感词 替换成为 替代字符
            resultTxt = resultTxt.replace(word, replaceString);
        }
        return resultTxt;
    }

    /**
     * 获取替换字符串
     * 
     * @param replaceChar
     * @param length
     */
    private String repeatChar(char replaceChar, int length) {
        String str = String.valueOf(replaceChar);
        for (int i = 1; i < length; i++) {
            str += replaceChar;
        }
        return str;
    }

    /**
     * 搜索文本中是否含有敏感字符
     * 
     * @param txt
     * @param beginIndex
     * @param matchType
     * @return 如果存在，则返回敏感词的字符长度，不存在返回0
     */
    @SuppressWarnings("rawtypes")
    public int CheckSensitiveWord(String txt, int beginIndex, int matchType) {
        // 敏感词结束标识位
        boolean flag = false;
        // 匹配标识数默认为0
        int matchFlag = 0;
        // 最后一个完整敏感词的长度
        int matchLength = 0;
        char word = 0;
        // 敏感词校对容器
        Map nowMap = sensitiveWordMap;
        for (int i = beginIndex; i < txt.length(); i++) {

            // 当前字
            word = txt.charAt(i);

            // 判断字是否存在
            nowMap = (Map) nowMap.get(word);

            if (nowMap != null) {// 存在，则判断是否为最后一个
                matchFlag++;
                if ("1".equals(nowMap.get("isEnd"))) {
                    // 结束标志位为true
                    flag = true;
                    matchLength = matchFlag;
                    if (MIN_MATCH_TYPE == matchType) {
                        break;
                    }
                }

            } else {// 不存在，直接返回
                break;
            }
        }

        // Only the characters up to the end of the longest whole word count: with "ab" and "abcd",
        // "abcx" matches "ab", not "abc".
        return flag ? matchLength : 0;
    }

}
