/*
 * Builds a character trie for sensitive-word matching from words read line by line out of a file
 * path or an input stream, or from a given set. Each node is a HashMap that keys its children by
 * Character and also holds the String key "isEnd", which is "1" where a word ends and "0"
 * elsewhere. Both loaders give null when their source is missing, and addSensitiveWordToHashMap
 * passes that null on.
 */
package com.renvania.media.im.sensitiveword;

import com.renvania.media.library.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 敏感词库-DFA Deterministic Finite Automaton
 */
public class SensitiveWordDFA {

    /** 字符编码 */
    private final String charset;

    /**
     * File reading uses UTF-8 through this field; the stream loader names UTF-8 directly.
     */
    public SensitiveWordDFA() {
        charset = "UTF-8";
    }

    /**
     * 
     * 读取敏感词库 ,将敏感词放入HashSet中
     * 避免一个字一个字的查询导致频繁IO操作
     * 静态文件方式
     * @param filePath 敏感词文件
     * 
     */
    public Map getSensitiveWordMap(String filePath) {

        // 读取敏感词库
        Set<String> keyWordSet = loadWordsFromFile(filePath);

        // 将DFA算法代入敏感词库
        return addSensitiveWordToHashMap(keyWordSet);
    }

    /**
     * 
     * 读取敏感词库 ,将敏感词放入HashSet中，避免一个字一个字的查询导致频繁IO操作
     * 资源文件的方式
     * 
     * @param inputStream 敏感词文件，从assets目录中读取
     * 
     */
    public Map getSensitiveWordMap(InputStream inputStream) {

        Set<String> keyWordSet = null;

        if (inputStream != null) {
            InputStreamReader read = null;
            try {
                read = new InputStreamReader(inputStream, "UTF-8");
                keyWordSet = new HashSet<String>();
                BufferedReader bufferedReader = new BufferedReader(read);
                String txt = null;

                // 读取文件，将文件内容放入到set中
                while ((txt = bufferedReader.readLine()) != null) {
                    // Each line is added as it is, blank lines and surrounding spaces included;
                    // duplicates collapse in the set.
                    keyWordSet.add(txt);
                }

            } catch (Exception e) {
                // An exception before the set is created leaves it null, so null is returned; a
                // failure partway through keeps the lines read so far.
                e.printStackTrace();
            } finally {
                if (read != null) {
                    try {
                        // Closing the reader also closes the caller's stream.
                        read.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.e("SensitiveWordDFA", "敏感词库不存在！");
            return null;
        }

        // 将敏感词库加入到HashMap中
        return addSensitiveWordToHashMap(keyWordSet);
    }

    /**
     * 从文件中按行读取敏感词
     * 
     * @param filePath 敏感词文件路径
     * @return 敏感词集合，文件不存在时返回null
     */
    private Set<String> loadWordsFromFile(String filePath) {

        Set<String> keyWordSet = null;

        // A null or empty path gives null, as does a path that is not an existing regular file.
        if (filePath == null || "".equals(filePath)) {
            return keyWordSet;
        }

        File file = new File(filePath);
        
        InputStreamReader read = null;
        
        try {
            // 读取敏感词库
            if (file.isFile() && file.exists()) {
                read = new InputStreamReader(new FileInputStream(file), charset);
                
                keyWordSet = new HashSet<String>();
                
                // 将文件内容用bufferedReader 缓冲
                BufferedReader bufferedReader = new BufferedReader(read);
                
                String txt = null;
                // 读取文件，将文件内容放入到set中
                while ((txt = bufferedReader.readLine()) != null) {
                    keyWordSet.add(txt);
                }
                
            } else {
                LogUtil.e("SensitiveWordDFA", "敏感词库不存在！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (read != null) {
                try {
                    read.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return keyWordSet;
    }

    /**
     * 
     * 封装敏感词库 将敏感词库加入到HashMap中
     * 
     * @param newWordSet 敏感词库(Set<敏感词>)
     * 
     */
    @SuppressWarnings("rawtypes")
    public HashMap addSensitiveWordToHashMap(Set<String> newWordSet) {

        if (newWordSet == null) {
            return null;
        }

        // 初始化敏感词容器，减少扩容操作
        HashMap wordMap = new HashMap(newWordSet.size());

        for (String key : newWordSet) {

            // Each word is walked from the root, so words with a common prefix share nodes: adding
            // "ab" and "abc" gives a -> b -> c, with isEnd "1" on b and c and "0" on a.
            Map nowMap = wordMap;
            for (int i = 0; i < key.length(); i++) {

                // 转换成char型
                char keyChar = key.charAt(i);

                // 获取
                Object wordObj = nowMap.get(keyChar);

                // The cast relies on every value under a Character key being a node map, which
                // holds because only "isEnd" is stored under a String key.
                if (wordObj != null) {// 如果存在该key，直接使用
                    nowMap = (Map) wordObj;
                } else {// 不存在继续分词
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("isEnd", "0");
                    nowMap.put(keyChar, map);
                    nowMap = map;
                }

                // 最后一个
                if (i == key.length() - 1) {
                    nowMap.put("isEnd", "1");
                }
            }
        }
        return wordMap;
    }

}
