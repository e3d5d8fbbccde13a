/*
 * Lays out a fixed-height input row with an optional red asterisk, a label and a MyCustomTextField
 * showing value. The row holds no state of its own. Each edit goes out through onValueChange, and
 * the caller must pass the new text back in as value for it to appear.
 */
package com.dorvolor.cas.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

@Composable
fun MyInputForm(
    label: String = "",
    value: String = "",
    isRequired: Boolean? = false,
    onValueChange: (String) -> Unit
) {

    // The 40.dp row height leaves room for the 30.dp-tall field, and the padding is horizontal
    // only.
    Row(
        modifier = Modifier
            .height(40.dp)
            .padding(horizontal = 8.dp, vertical = 0.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Null and false both mean not required.
        if (isRequired == true) {
            Text(
                text = "* ",
                color = Color.Red
            )
        }
        Text(
            text = label,
            modifier = Modifier
                .padding(0.dp)
                .weight(1f)
        )
        // The field has no weight, so Row measures it before the weighted label. It takes 70% of
        // the width left after the asterisk, and the label gets the rest.
        MyCustomTextField(
            value,
            Modifier
                .padding(0.dp)
                .height(30.dp)
                .fillMaxWidth(0.7f),
            "请输入",
            onValueChange
        )

    }
}

@Preview(showBackground = true)
@Composable
fun MyInputFormPreview() {
    // The preview passes an empty lambda, so typing in it never changes the shown value.
    MyInputForm("设备编码", "") {

    }
}
