/*
 * Fills one list row per lab result with the result's name, value and reference range, using
 * whichever item layout the caller passes to the constructor.
 */
package com.example.haoruidoctor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.haoruidoctor.R;
import com.example.haoruidoctor.api.model.ExaminationDetailsCurrentVO;

import java.util.List;

/**
 * One lab result a row: name, result and reference value.
 */
public class ReportAdapter extends BaseQuickAdapter<ExaminationDetailsCurrentVO, BaseViewHolder> {

    public ReportAdapter(int layoutResId, List<ExaminationDetailsCurrentVO> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExaminationDetailsCurrentVO item) {
        // Each bind overwrites all three texts straight from the model, with no formatting, so
        // recycled rows show no stale values.
        helper.setText(R.id.Results_Name, item.getExaminationName())
                .setText(R.id.Results_Value, item.getExaminationResult())
                .setText(R.id.Results_Reference, item.getReferenceValue());
    }
}
