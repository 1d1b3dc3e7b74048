package com.pelrofen.idcardscan.sdk;

import java.io.Serializable;

/**
 * What the scanner read from an ID card, returned under ISCardScanActivity.EXTRA_KEY_RESULT.
 */
public class ResultData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final boolean front;
    private final String id;
    private final String name;
    private final String birthday;

    public ResultData(boolean front, String id, String name, String birthday) {
        this.front = front;
        this.id = id;
        this.name = name;
        this.birthday = birthday;
    }

    /** True for the side with the photo (name, birthday, id number). */
    public boolean isFront() {
        return front;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** As printed on the card: "yyyy年MM月dd日". */
    public String getBirthday() {
        return birthday;
    }
}
