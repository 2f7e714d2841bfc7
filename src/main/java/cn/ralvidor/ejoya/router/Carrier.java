/*
 * Mobile carriers with fixed integer ids, from 0 for unknown through 3, read back with getValue.
 */
package cn.ralvidor.ejoya.router;

/**
 * 运营商枚举值
 **/
public enum Carrier {
    UNKNOWN(0),
    /**中国移动**/
    CMCC(1),
    /**中国联通**/
    UNICOM(2),
    /**中国电信**/
    TELECOM(3);

    private int value;

    Carrier(int value) {
        this.value = value;
    }

    /**
     * Retrieve the carrier id.
     *
     * @return the carrier id.
     */
    public final int getValue() {
        return this.value;
    }

}
