package net;

/**
 * One page of a paged list answer (app.ui.contract.DataSource).
 */
public class PageData<T> {
}
