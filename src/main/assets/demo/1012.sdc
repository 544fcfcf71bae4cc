apple	<b>apple</b> <i>n</i> der Apfel
book	<b>book</b> <i>n</i> das Buch
house	<b>house</b> <i>n</i> das Haus
water	<b>water</b> <i>n</i> das Wasser
