package app.dropdown

import app.dimens.dp

private object Spacing {
    val spacing = 3.dp
}
