package online.ho.View.CustomView.autoscrollviewpager;

/**
 * Supplies one icon resource per page index; indexes are expected to run from 0 to getCount() - 1.
 */
public interface IconPagerAdapter {
	/**
	 * 获取Icon对应的资源ID
	 * @param index
	 * @return
	 */
    int getIconResId(int index);

    int getCount();
}
