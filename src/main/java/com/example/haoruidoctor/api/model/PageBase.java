/*
 * Page envelope for paged endpoints: records holds the items, while current, size, total and pages
 * are counts reported by the server. These are boxed types, so any of them may be null.
 */
package com.example.haoruidoctor.api.model;

import java.util.List;

import lombok.Data;

@Data
public class PageBase<T> {
    protected Integer current;
    protected Boolean hitCount;
    protected Integer pages;
    protected Boolean searchCount;
    protected Integer size;
    protected Integer total;
    protected List<T> records;

}
