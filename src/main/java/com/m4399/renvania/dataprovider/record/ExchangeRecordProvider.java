package com.m4399.renvania.dataprovider.record;

import com.m4399.renvania.dataprovider.recharge.HbLogProvider;
import com.m4399.renvania.entity.HbRecord;

import java.util.List;

/**
 * The user's shop exchange orders ("shop-orderList.html"), one page at a time after "end_id"; the records have the shape of the hebi log,
 * which HbLogProvider parses.
 */
public class ExchangeRecordProvider extends HbLogProvider {

    public List<HbRecord> getList() {
        return getRecords();
    }
}
