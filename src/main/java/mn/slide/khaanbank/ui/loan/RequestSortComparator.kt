package mn.slide.khaanbank.ui.loan

import mn.slide.khaanbank.model.loan.LoanRequestForm

// Orders requests by id in descending order
class RequestSortComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Swapped arguments give descending order. compareValues ranks null lowest, so null ids go
        // last.
        return compareValues(((o1 as LoanRequestForm).id), ((o as LoanRequestForm) .id))
    }
}
