/*
 * Prepares order lists for display: it builds a list with an optional leading AddInfo entry and
 * sorts orders in place by one of five keys. sortOrderList always sorts ascending with a
 * comparator and then reverses the whole list for descending order. The comparators rely on the
 * helpers below: getMaxExtendTime turns expiry text into hours, getCharFirstNumber ranks single
 * characters, and isNumeric decides whether a remark is compared by its number. OrderId breaks
 * most ties, so orders that are otherwise equal keep a stable order.
 */
package com.gallelia.ddy.tools.utils;

import android.text.TextUtils;

import com.cyjh.ddy.base.utils.Utils;
import com.cyjh.ddysdk.order.base.bean.DeviceExServiceInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.github.promeg.pinyinhelper.Pinyin;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

public class OrdersUtils {

    public static final int SORT_TYPE_NULL = 0;
    public static final int SORT_TYPE_ORDER_TIME = 1;
    public static final int SORT_TYPE_EXTEND_TIME = 2;
    public static final int SORT_TYPE_ORDER_NAME = 3;
    public static final int SORT_TYPE_ORDER_CREATE_TIME = 4;
    public static final int SORT_TYPE_ORDER_ID = 5;

    public static List<Object> getOrderShowList(List<OrderInfoRespone> mOrders, boolean isask) {
        // Defaults to putting the AddInfo entry first.
        return getOrderShowList(mOrders, isask, true);
    }

    public static List<Object> getOrderShowList(List<OrderInfoRespone> mOrders, boolean isask, boolean isAddTop) {
        // A new list is built on each call; AddInfo sits at index 0 when requested, so an empty
        // order list yields just that entry, or an empty list when isAddTop is false.
        List<Object> objectList = new ArrayList();
        if (isAddTop) objectList.add(new AddInfo());
        if (!Utils.isCollectionEmpty(mOrders)) {
            objectList.addAll(mOrders);
        }
        return objectList;
    }


    /**
     * Sorts mOrders in place and returns the same list. SORT_TYPE_NULL, a null list or an empty
     * list return it untouched, while a type outside 1 to 5 skips sorting but still reverses the
     * list when isAsc is false.
     */
    public static List<OrderInfoRespone> sortOrderList(List<OrderInfoRespone> mOrders, int sortType, boolean isAsc) {
        // sort flips only the remark-versus-empty results. Ascending gives -1 for a remark against
        // an empty one, so remarks come first. Descending gives 1, so empties come first during
        // the sort, and the final reverse puts remarks first again. Orders with a remark therefore
        // lead in both directions.
        final int sort = isAsc ? 1 : -1;
        if (sortType != SORT_TYPE_NULL && null != mOrders && !mOrders.isEmpty()) {
            switch (sortType) {
                case SORT_TYPE_ORDER_TIME:
                    Collections.sort(mOrders, new Comparator<OrderInfoRespone>() {
                        @Override
                        public int compare(OrderInfoRespone lhs, OrderInfoRespone rhs) {
                            // 正序排序
                            if (lhs.RemainingMonthCard == rhs.RemainingMonthCard) {
                                return Long.compare(lhs.OrderId, rhs.OrderId);
                            } else {
                                return lhs.RemainingMonthCard - rhs.RemainingMonthCard;
                            }
                        }
                    });
                    break;
                case SORT_TYPE_EXTEND_TIME:
                    Collections.sort(mOrders, new Comparator<OrderInfoRespone>() {
                        @Override
                        public int compare(OrderInfoRespone lhs, OrderInfoRespone rhs) {
                            // Each order is keyed by its longest extension in hours, and orders
                            // without extension info count as 0, so they come first when
                            // ascending.
                            long lhsExtendTime = getMaxExtendTime(lhs.ExServiceInfos);
                            long rhsExtendTime = getMaxExtendTime(rhs.ExServiceInfos);
                            if (lhsExtendTime == rhsExtendTime) {
                                return Long.compare(lhs.OrderId, rhs.OrderId);
                            } else {
                                return Long.compare(lhsExtendTime, rhsExtendTime);
                            }
                        }

                    });

                    break;
                // Two empty remarks compare by OrderId, a remark beats an empty one, and identical
                // remarks compare by OrderId. Otherwise characters are ranked pairwise up to the
                // shorter length, so "a1" against "ab" compares '1' (rank 1) with 'b' (rank 12)
                // and "a1" goes first.
                case SORT_TYPE_ORDER_NAME:  // 逐字比较：数字＞字母＞汉字（按拼音首字母）
                    Collections.sort(mOrders, new Comparator<OrderInfoRespone>() {
                        @Override
                        public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                            if (TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            } else if (!TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                                return sort * -1;
                            } else if (TextUtils.isEmpty(o1.OrderRemark) && !TextUtils.isEmpty(o2.OrderRemark)) {
                                return sort * 1;
                            }
                            if (TextUtils.equals(o1.OrderRemark, o2.OrderRemark)) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            }
                            int length = Math.min(o1.OrderRemark.length(), o2.OrderRemark.length());
                            for (int i = 0; i < length; i++) {
                                int firstNumber = getCharFirstNumber(o1.OrderRemark.charAt(i));
                                int secondNumber = getCharFirstNumber(o2.OrderRemark.charAt(i));
                                if (firstNumber != secondNumber) {
                                    return firstNumber - secondNumber;
                                }
                            }
                            // When one remark is a prefix of the other, the shorter one comes
                            // first, so "ab" goes before "abc".
                            return o1.OrderRemark.length() - o2.OrderRemark.length();
                        }

                    });
                    break;
                case SORT_TYPE_ORDER_CREATE_TIME:
                    Collections.sort(mOrders, new Comparator<OrderInfoRespone>() {
                        @Override
                        public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                            // Only OrderId is compared, and the remark is ignored.
                            return Long.compare(o1.OrderId, o2.OrderId);
                        }
                    });
                    break;
                case SORT_TYPE_ORDER_ID:
                    Collections.sort(mOrders, new Comparator<OrderInfoRespone>() {
                        @Override
                        public int compare(OrderInfoRespone o1, OrderInfoRespone o2) {
                            if (TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            } else if (!TextUtils.isEmpty(o1.OrderRemark) && TextUtils.isEmpty(o2.OrderRemark)) {
                                return sort * -1;
                            } else if (TextUtils.isEmpty(o1.OrderRemark) && !TextUtils.isEmpty(o2.OrderRemark)) {
                                return sort * 1;
                            }
                            if (TextUtils.equals(o1.OrderRemark, o2.OrderRemark)) {
                                return Long.compare(o1.OrderId, o2.OrderId);
                            }
                            // All-digit remarks go before mixed ones and compare by numeric value,
                            // so "9" comes before "10". With the character ranking, "10" would go
                            // first because '1' outranks '9'.
                            if (isNumeric(o1.OrderRemark) && !isNumeric(o2.OrderRemark)) {
                                return sort * -1;
                            } else if (!isNumeric(o1.OrderRemark) && isNumeric(o2.OrderRemark)) {
                                return sort * 1;
                            } else if (isNumeric(o1.OrderRemark) && isNumeric(o2.OrderRemark)) {
                                return Long.compare(Long.valueOf(o1.OrderRemark), Long.valueOf(o2.OrderRemark));
                            } else {
                                // Two non-numeric remarks use the same character-by-character
                                // ranking as the name sort.
                                int length = Math.min(o1.OrderRemark.length(), o2.OrderRemark.length());
                                for (int i = 0; i < length; i++) {
                                    int firstNumber = getCharFirstNumber(o1.OrderRemark.charAt(i));
                                    int secondNumber = getCharFirstNumber(o2.OrderRemark.charAt(i));
                                    if (firstNumber != secondNumber) {
                                        return firstNumber - secondNumber;
                                    }
                                }
                                return o1.OrderRemark.length() - o2.OrderRemark.length();
                            }
                        }

                    });
                    break;
            }
            if (!isAsc) {
                Collections.reverse(mOrders);
            }
        }

        return mOrders;
    }

    /**
     * Position in this table is a character's rank: digits take 0 to 9 and letters follow in
     * pairs, lowercase just before uppercase, so 'a' is 10, 'A' is 11 and 'b' is 12.
     */
    private final static String NO_CN_INDEX = "0123456789aAbBcCdDeEfFgGhHiIjJkKlLmMnNoOpPqQrRsStTuUvVwWxXyYzZ";

    /**
     * 获取第一个字符是数字还是汉字还是字母
     */
    private static int getCharFirstNumber(char a) {
        // Table characters rank 0 to 61, a Chinese character ranks 1000 plus the code of its first
        // pinyin character, and anything else ranks its own code plus 2000. This keeps digits
        // before letters, letters before Chinese characters and those before the rest; for example
        // '-' (45) ranks 2045.
        int index = NO_CN_INDEX.indexOf(a);
        if (index != -1) return index;
        if (Pinyin.isChinese(a)) {
            return Pinyin.toPinyin(a).charAt(0) + 1000;
        } else {
            return a + 2000;
        }
    }

    /**
     * Converts each ExpireTime to hours and returns the largest, or 0 for a null or empty list.
     */
    private static long getMaxExtendTime(List<DeviceExServiceInfo> ExServiceInfos) {
        if (null == ExServiceInfos || ExServiceInfos.isEmpty()) {
            return 0;
        } else {
            long maxDate = 0;
            long thisDate;
            String[] times;
            boolean isDay, isHour;
            for (int i = 0; i < ExServiceInfos.size(); i++) {
                // The split on "天" or "小时" leaves the numbers. For example "3天5小时" gives ["3",
                // "5"], which makes 3*24+5 = 77 hours, "2天" gives 48 and "5小时" gives 5.
                times = ExServiceInfos.get(i).ExpireTime.split("天|小时");
                isDay = ExServiceInfos.get(i).ExpireTime.contains("天");
                try {
                    if (!isDay) {
                        thisDate = Long.valueOf(times[0]);
                    } else {
                        isHour = ExServiceInfos.get(i).ExpireTime.contains("小时");
                        if (!isHour) {
                            thisDate = Long.valueOf(times[0]) * 24;
                        } else {
                            thisDate = Long.valueOf(times[0]) * 24 + Long.valueOf(times[1]);
                        }
                    }
                } catch (Exception ignored) {
                    thisDate = 0;
                }
                maxDate = Math.max(maxDate, thisDate);
            }
            return maxDate;
        }
    }

    public static boolean isNumeric(String str) {
        // The pattern is compiled on every call, and "[0-9]*" also matches the empty string, so ""
        // counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isHuaweiDevice(int modelCode) {
        // True for any code below 1000, negatives included, and false from 1000 upward.
        return !(modelCode >= 1000);
    }
}
