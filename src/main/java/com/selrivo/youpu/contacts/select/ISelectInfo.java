package com.selrivo.youpu.contacts.select;

/**
 * A page of the contact picker that carries its own title information.
 */
public interface ISelectInfo {

    SelectInfo getSelectInfo();
}
