/*
 * Outgoing payment record: the payer's user, billing address, phone, email and name, a card token
 * with its lastFour, the clinic, currency and amount, and a cart of line items. Every field has
 * only a setter, and amount and each price are strings, so their format is set by the caller. Cart
 * and Item are inner, non-static classes, so each needs an enclosing NexioPaymnet and is created
 * as payment.new Cart() or payment.new Item().
 */
package com.jalmeren.jalmeren.retrofit;

import java.util.List;

public class NexioPaymnet {

    private String userID;
    private String invoice;
    private String orderNumber;
    private String customerRef;
    private String createdAtDate;
    private String billToAddressOne;
    private String billToAddressTwo;
    private String billToCity;
    private String billToState;
    private String billToCountry;
    private String billToPostal;
    private String billToPhone;
    private String phone;
    private String email;
    private String firstName;
    private String lastName;
    private String token;
    private String lastFour;
    private String clinicID;
    private String currency;
    private String amount;
    /**
     * Stays null unless setCart is called.
     */
    private Cart cart;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setCustomerRef(String customerRef) {
        this.customerRef = customerRef;
    }

    public void setCreatedAtDate(String createdAtDate) {
        this.createdAtDate = createdAtDate;
    }

    public void setBillToAddressOne(String billToAddressOne) {
        this.billToAddressOne = billToAddressOne;
    }

    public void setBillToAddressTwo(String billToAddressTwo) {
        this.billToAddressTwo = billToAddressTwo;
    }

    public void setBillToCity(String billToCity) {
        this.billToCity = billToCity;
    }

    public void setBillToState(String billToState) {
        this.billToState = billToState;
    }

    public void setBillToCountry(String billToCountry) {
        this.billToCountry = billToCountry;
    }

    public void setBillToPostal(String billToPostal) {
        this.billToPostal = billToPostal;
    }

    public void setBillToPhone(String billToPhone) {
        this.billToPhone = billToPhone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public void setClinicID(String clinicID) {
        this.clinicID = clinicID;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    /**
     * Holds the line items; setItems stores the given list reference itself, so later changes to
     * that list show up here.
     */
    public class Cart {

        /**
         * Inside NexioPaymnet the name Item resolves to the inner Item below, not the package's
         * Item class, so this list takes only NexioPaymnet.Item values.
         */
        private List<Item> items;

        public void setItems(List<Item> items) {
            this.items = items;
        }
    }

    /**
     * Shadows the package's Item class within NexioPaymnet, and code outside must name it
     * NexioPaymnet.Item. quantity is boxed, so it stays null unless set.
     */
    public class Item {

        private Integer quantity;
        private String type;
        private String description;
        private String item;
        private String price;

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setItem(String item) {
            this.item = item;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
