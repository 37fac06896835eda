package mn.slide.khaanbank.model.transfer

/**
 * Reply of the transfer calls. No caller reads any of its members.
 */
class TransferResponse
