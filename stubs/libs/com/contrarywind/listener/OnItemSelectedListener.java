// Stand-in for com.contrarywind:wheelview's OnItemSelectedListener: told the index a wheel settles on.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
