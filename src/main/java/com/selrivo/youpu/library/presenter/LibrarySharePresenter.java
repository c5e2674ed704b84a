/*
 * Declares a presenter for LibraryContact.IPresenter with no members of its own.
 */
package com.selrivo.youpu.library.presenter;

import com.selrivo.youpu.library.contact.LibraryContact;

public class LibrarySharePresenter implements LibraryContact.IPresenter {
}
