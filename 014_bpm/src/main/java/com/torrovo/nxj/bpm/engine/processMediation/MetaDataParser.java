/*
 * Reads and updates a key/value store kept as an XML string: a root element holding pair elements,
 * each with key and value children. The string is parsed into the map lazily on the first addPair
 * or getValue, and each addPair rebuilds the string from the whole map, so map and string stay in
 * step only through these calls.
 */
package com.torrovo.nxj.bpm.engine.processMediation;

import com.torrovo.nxj.bpm.xml.XMLEncoder;
import com.torrovo.nxj.bpm.xml.XMLObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

public class MetaDataParser implements Serializable {
    protected Map map = null;

    protected String metaDataString;

    public MetaDataParser(String metaDataString) {
        this.metaDataString = metaDataString;
    }

    /**
     * A null or empty key and a null value are ignored and return the current string unchanged.
     * Key and value pass through XMLEncoder.encode before storing, and getValue encodes its key
     * the same way so lookups match.
     */
    public String addPair(String key, String value) {
        if (key == null || key.length() <= 0)
            return metaDataString;

        if (value == null) {
            return metaDataString;
        }

        if (map == null) {
            parseMetaDataString();
        }

        key = XMLEncoder.encode(key);
        value = XMLEncoder.encode(value);

        map.put(key, value);

        generateMetaDataString();
        return metaDataString;
    }

    public String getValue(String key) {
        if (key == null)
            return null;

        if (map == null) {
            parseMetaDataString();
        }

        key = XMLEncoder.encode(key);

        String value = (String) map.get(key);

        value = XMLEncoder.decode(value);

        return value;
    }

    /**
     * Replaces the map on every call. A null string gives an empty map; pairs missing a key or
     * value child are skipped, and a repeated key keeps the last pair.
     */
    public void parseMetaDataString() {
        map = new HashMap();

        if (metaDataString == null) {
            return;
        }

        XMLObject xmlObject = new XMLObject(metaDataString.trim());
        Element root = xmlObject.toElement();

        if (root == null)
            return;

        List pairList = root.getChildren("pair");

        Iterator iterator = pairList.iterator();

        while (iterator.hasNext()) {
            Element pairEle = (Element) iterator.next();
            if (pairEle == null) {
                continue;
            }

            String key = pairEle.getChildText("key");
            if (key == null) {
                continue;
            }

            String value = pairEle.getChildText("value");
            if (value == null) {
                continue;
            }

            map.put(key, value);
        }
    }

    public void generateMetaDataString() {
        if (map == null) {
            return;
        }

        // With an empty map the previous string is kept, not replaced by an empty document.
        if (map.isEmpty()) {
            return;
        }

        Element rootEle = new Element("metadata");
        Iterator iterator = map.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            String key = (String) entry.getKey();

            String value = (String) entry.getValue();

            Element pairEle = new Element("pair");
            Element keyEle = new Element("key");
            keyEle.addContent(key);
            Element valueEle = new Element("value");
            valueEle.addContent(value);

            pairEle.addContent(keyEle);
            pairEle.addContent(valueEle);
            rootEle.addContent(pairEle);
        }

        XMLObject xmlObject = new XMLObject(rootEle);
        metaDataString = xmlObject.toString();
    }
}
