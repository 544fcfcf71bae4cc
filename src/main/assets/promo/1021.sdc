apple	<b>apple</b> <i>n</i> la pomme
book	<b>book</b> <i>n</i> le livre
cat	<b>cat</b> <i>n</i> le chat
dog	<b>dog</b> <i>n</i> le chien
house	<b>house</b> <i>n</i> la maison
water	<b>water</b> <i>n</i> l’eau
