package com.m4399.renvania.dataprovider.label;

import com.m4399.renvania.dataprovider.discover.DiscoverDataProvider;
import com.m4399.renvania.entity.Label;

import java.util.List;

/**
 * The discover labels ("home-find.html") under the name the game list pages use;
 * DiscoverDataProvider parses them.
 */
public class LabelDataProvider extends DiscoverDataProvider {

    public List<Label> getDataList() {
        return getLabels();
    }
}
