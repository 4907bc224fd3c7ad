/*
 * Supplies no paths at all: next returns null on every call, and the query passed to the
 * constructor is not kept.
 */
package com.galrodor.android.droyd.routing2;

import com.galrodor.android.droyd.search.Attributes2;
import com.galrodor.android.droyd.search.PathSupplier;
import com.galrodor.android.droyd.search.RouteQuery;

class NullLocationResult implements PathSupplier {
    final SmdMapSource owner;

    public NullLocationResult(SmdMapSource owner, RouteQuery source) {
        this.owner = owner;
    }

    @Override
    public Attributes2 next() {
        return null;
    }
}
