package mn.slide.khaanbank.ui.transfer

/**
 * The transfer hub is declared as TransferFormActivity, the name all its first callers use.
 * DashboardFragment now calls it NewTransferActivity; this alias keeps that call compiling until it
 * names TransferFormActivity again, and can then be deleted.
 */
typealias NewTransferActivity = TransferFormActivity
