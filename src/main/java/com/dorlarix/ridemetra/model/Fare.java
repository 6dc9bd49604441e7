/*
 * Room table of fares; its public fields are columns, and each setter only assigns one of them.
 */
package com.dorlarix.ridemetra.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The price of a ride between two fare zones.
 */
@Entity
public class Fare {

    /**
     * Room assigns the id on insert while it is still 0, which is the default of this primitive
     * long.
     */
    @PrimaryKey(autoGenerate = true)
    @NonNull
    public long id;

    public float price;

    public String currencyType;

    public int paymentMethod;

    public int transfers;

    public int transferDuration;

    /**
     * originId and destinationId hold fare zone ids, the kind Stop keeps in zoneId.
     */
    public String originId;

    public String destinationId;

    /**
     * price is a float, so decimal amounts may not be stored exactly.
     */
    public void setPrice(float price) {
        this.price = price;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setTransfers(int transfers) {
        this.transfers = transfers;
    }

    public void setTransferDuration(int transferDuration) {
        this.transferDuration = transferDuration;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }
}
